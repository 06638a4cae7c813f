package brasaria.android.callback;

/**
 * User-centre listener; only held in Brasaria_Statics.mUserCenterCallback, no member is called.
 */
public interface Brasaria_UserCenterCallback {
}
