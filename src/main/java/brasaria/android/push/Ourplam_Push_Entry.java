package brasaria.android.push;

/**
 * Lock class of the push module: Brasaria_Push_Channels_Manage synchronizes on
 * Ourplam_Push_Entry.class while creating its single instance.
 */
public class Ourplam_Push_Entry {
}
