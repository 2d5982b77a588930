package evbevan.zroad.app;

/**
 * A favourite menu; held by GlobalApplication, its parts are not in this app.
 */
public class DataFavoritesList {
}
