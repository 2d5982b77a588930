package evbevan.zroad.app;

/**
 * A banner of the audio player; held by GlobalApplication, its parts are not in this app.
 */
public class DataAodPlayerBannerList {
}
