package evbevan.zroad.app;

/**
 * An audio content of a program list; held by GlobalApplication, its parts are not in this app.
 */
public class DataAodContentList {
}
