package evbevan.zroad.app;

/**
 * The audio player's banner settings; held by GlobalApplication, its parts are not in this app.
 */
public class DataAodPlayerBanner {
}
