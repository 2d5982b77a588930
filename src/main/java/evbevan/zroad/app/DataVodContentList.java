package evbevan.zroad.app;

/**
 * A video content of a program list; held by GlobalApplication, its parts are not in this app.
 */
public class DataVodContentList {
}
