package evbevan.zroad.app;

/**
 * A menu category; held by GlobalApplication, its parts are not in this app.
 */
public class DataCategoryList {
}
