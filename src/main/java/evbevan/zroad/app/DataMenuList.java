package evbevan.zroad.app;

/**
 * A menu of a category; held by GlobalApplication, its parts are not in this app.
 */
public class DataMenuList {
}
