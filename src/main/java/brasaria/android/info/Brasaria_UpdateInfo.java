/*
 * Turns the server's update-check JSON into one record holding the update type, download URL, file
 * size, description text and new version name. praseToUpdateInfo fills the record through the
 * setters. It then checks UpdateManager's not-toast version and can lower an update that is not
 * forced to no update. The record is returned even when a key is missing or the code is not
 * numeric.
 */
package brasaria.android.info;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.update.UpdateManager;

public class Brasaria_UpdateInfo {

	/**
	 * 升级的类型：强制升级，提示升级，不升级
	 * Brasaria_UpdateInfo_TYPE_Force\Ourpalm_UpdateInfo_TYPE_NotMandatory\Ourpalm_UpdateInfo_TYPE_Not
	 */
	private int UpdateType = Brasaria_UpdateInfo_TYPE_Not;
	
	/**升级URL*/
	private String updateUrl;
	
	/**升级文件的大小*/
	private String  fileSize;
	
	/**升级说明的内容*/
	private String htmlData;
	
	/**升级的新版本号*/
	private String newVersionName;
	
	/**升级类型:强制升级*/
	public static final int Brasaria_UpdateInfo_TYPE_Force = 1;
	/**升级类型:提示升级*/
	public static final int Brasaria_UpdateInfo_TYPE_NotMandatory = 2;
	/**升级类型:不升级*/
	public static final int Brasaria_UpdateInfo_TYPE_Not = 3;
	
	
	public int getUpdateType() {
		return UpdateType;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public String getFileSize() {
		return fileSize;
	}

	public String getHtmlData() {
		return htmlData;
	}
	public String getNewVersionName() {
		return newVersionName;
	}
	public void setUpdateType(int updateType) {
		UpdateType = updateType;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public void setHtmlData(String htmlData) {
		this.htmlData = htmlData;
	}

	public void setNewVersionName(String newVersionName) {
		this.newVersionName = newVersionName;
	}

	/**
	 * 解析升级的请求内容
	 */
    public static Brasaria_UpdateInfo praseToUpdateInfo(JSONObject json) {
    	Brasaria_UpdateInfo updateInfo = new Brasaria_UpdateInfo();
		try {
			// Each getString throws JSONException on a missing key, so every field after the first
			// missing one stays null. A missing or non-numeric code leaves the type at its
			// default, 3 (no update).
			updateInfo.setUpdateType(Integer.parseInt(json.getString("code")));
			updateInfo.setUpdateUrl(json.getString("url"));
			updateInfo.setFileSize(json.getString("fileSize"));
			updateInfo.setHtmlData(json.getString("description"));
			updateInfo.setNewVersionName(json.getString("version"));
			String notToastVersion = UpdateManager.getNotToastVersion();
			// Example: code "2" with version "1.4", and a stored not-toast version of "1.4", gives
			// type 3. Code "1" stays 1, so a forced update is never lowered.
			if(notToastVersion != null && notToastVersion.equals(updateInfo.getNewVersionName())&& updateInfo.getUpdateType() != Brasaria_UpdateInfo_TYPE_Force){
				updateInfo.setUpdateType(Brasaria_UpdateInfo_TYPE_Not);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return updateInfo;
		
	}
}
