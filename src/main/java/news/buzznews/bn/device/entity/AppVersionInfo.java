/*
 * Describes version-update data from JSON: the latest version code, a description, the minimum
 * usable version, whether to show an update prompt, a download URL, the package size and whether
 * to upgrade through Google Play. Gson fills it through the annotated keys. The boxed Integer and
 * Boolean fields stay null when a key is missing, so callers must check before unboxing.
 */
package news.buzznews.bn.device.entity;

import com.google.gson.annotations.SerializedName;

public class AppVersionInfo {
	@SerializedName("versionCode")
	private Integer latestVersionCode;//最新版本versionCode
	/**
	 * Initialized so it stays empty rather than null when the key is absent.
	 */
	@SerializedName("versionDescription")
	private String versionDescription = "";//版本描述
	@SerializedName("minAvailableVersion")
	private Integer minAvailableVersion;//最低版本号
	@SerializedName("showUpdateWindow")
	private Boolean showUpdateWindow;//是否提示升级
	/**
	 * Public, unlike the other fields, so it can also be read or written without the accessors.
	 */
	@SerializedName("downloadUrl")
	public String downloadUrl;
	@SerializedName("size")
	private Integer size;//下载包大小
	@SerializedName("gpUpgrade")//从google play 升级
	private Boolean gpUpgrade;

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public Integer getLatestVersionCode() {
		return latestVersionCode;
	}

	public Integer getMinAvailableVersion() {
		return minAvailableVersion;
	}

	public Integer getSize() {
		return size;
	}

	public String getVersionDescription() {
		return versionDescription;
	}

	/**
	 * Returns a boxed Boolean; a condition such as if (info.isGpUpgrade()) throws
	 * NullPointerException when gpUpgrade was not in the JSON.
	 */
	public Boolean isGpUpgrade() {
		return gpUpgrade;
	}

	public Boolean isShowUpdateWindow() {
		return showUpdateWindow;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setGpUpgrade(Boolean gpUpgrade) {
		this.gpUpgrade = gpUpgrade;
	}

	public void setLatestVersionCode(Integer latestVersionCode) {
		this.latestVersionCode = latestVersionCode;
	}

	public void setMinAvailableVersion(Integer minAvailableVersion) {
		this.minAvailableVersion = minAvailableVersion;
	}

	public void setShowUpdateWindow(Boolean showUpdateWindow) {
		this.showUpdateWindow = showUpdateWindow;
	}

	public void setSize(Integer size) {
		this.size = size;
	}

	public void setVersionDescription(String versionDescription) {
		this.versionDescription = versionDescription;
	}

	/**
	 * gpUpgrade is not included in this text.
	 */
	@Override
	public String toString() {
		return "AppVersionInfo{" +
				"latestVersionCode=" + latestVersionCode +
				", versionDescription=" + versionDescription +
				", minAvailableVersion=" + minAvailableVersion +
				", showUpdateWindow=" + showUpdateWindow +
				", downloadUrl=" + downloadUrl +
				", size=" + size +
				"}";
	}
}
