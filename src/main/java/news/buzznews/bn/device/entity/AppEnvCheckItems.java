/*
 * Holds the parameters for an app-environment check, which Gson fills from JSON using the keys
 * named in the @SerializedName annotations. Four app lists arrive as raw text. Alongside them come
 * a request IP, an AppVersionInfo, a source and campaign pair, weighted DomainItem entries,
 * may-have and must-have texts and two check flags. isUseful tells a caller whether any of the
 * four app-list texts is present, and toString builds a log line.
 */
package news.buzznews.bn.device.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * App环境校验所需参数
 */

public class AppEnvCheckItems {
	@SerializedName("suspiciousApps")
	private String suspiciousAppsText;
	@SerializedName("watchedApps")
	private String watchedAppsText;

	@SerializedName("requestIPAddr")
	private String requestIPAddr;
	@SerializedName("appVersionInfo")
	private AppVersionInfo appVersionInfo;

	/**
	 * popularApps, rootApps and watchedApps have getters but no setters, so in this class they are
	 * filled by Gson deserialization.
	 */
	@SerializedName("popularApps")
	private String popularAppsText;
	@SerializedName("rootApps")
	private String rootAppsText;

	/**
	 * The short JSON keys "us" and "uc" map to source and campaign. Renaming the fields keeps
	 * parsing working, but changing the annotation values breaks it.
	 */
	@SerializedName("us")
	private String source;
	@SerializedName("uc")
	private String campaign;

	/**
	 * Each DomainItem pairs a domain with a boxed weight; the list itself is null when the key is
	 * absent from the JSON.
	 */
	@SerializedName("mediaDomains")
	private List<DomainItem> mediaDomains;

	@SerializedName("checkMayHave")
	private String checkMayHave;
	@SerializedName("checkMustHave")
	private String checkMustHave;

	@SerializedName("checkSecondEnter")
	private boolean checkSecondEnter;

	@SerializedName("checkLocale")
	private boolean checkLocale;

	public AppVersionInfo getAppVersionInfo() {
		return appVersionInfo;
	}


	public String getCampaign() {
		return campaign;
	}

	public String getCheckMayHave() {
		return checkMayHave;
	}

	public String getCheckMustHave() {
		return checkMustHave;
	}

	public List<DomainItem> getMediaDomains() {
		return mediaDomains;
	}

	public String getPopularAppsText() {
		return popularAppsText;
	}

	public String getRequestIPAddr() {
		return requestIPAddr;
	}

	public String getRootAppsText() {
		return rootAppsText;
	}


	public String getSource() {
		return source;
	}

	public String getSuspiciousAppsText() {
		return suspiciousAppsText;
	}

	public String getWatchedAppsText() {
		return watchedAppsText;
	}

	public boolean isCheckLocale() {
		return checkLocale;
	}

	public boolean isCheckSecondEnter() {
		return checkSecondEnter;
	}

	/**
	 * True when at least one of the suspicious, watched, popular or root app texts is non-empty.
	 * TextUtils.isEmpty treats null and zero-length alike, so with all four null or zero-length
	 * the result is false, while rootApps "x" alone gives true. The request IP, domains and check
	 * flags do not affect the result.
	 */
	public boolean isUseful() {
        return !TextUtils.isEmpty(suspiciousAppsText) || !TextUtils.isEmpty(watchedAppsText)
                ||  !TextUtils.isEmpty(popularAppsText)||!TextUtils.isEmpty(rootAppsText);
	}

	public void setAppVersionInfo(AppVersionInfo appVersionInfo) {
		this.appVersionInfo = appVersionInfo;
	}

	public void setCampaign(String campaign) {
		this.campaign = campaign;
	}

	public void setCheckLocale(boolean checkLocale) {
		this.checkLocale = checkLocale;
	}

	public void setCheckMayHave(String checkMayHave) {
		this.checkMayHave = checkMayHave;
	}

	public void setCheckMustHave(String checkMustHave) {
		this.checkMustHave = checkMustHave;
	}

	public void setCheckSecondEnter(boolean checkSecondEnter) {
		this.checkSecondEnter = checkSecondEnter;
	}

	public void setMediaDomains(List<DomainItem> mediaDomains) {
		this.mediaDomains = mediaDomains;
	}

	public void setRequestIPAddr(String requestIPAddr) {
		this.requestIPAddr = requestIPAddr;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setSuspiciousAppsText(String suspiciousAppsText) {
		this.suspiciousAppsText = suspiciousAppsText;
	}

	@Override
	@NonNull
	public String toString() {
		// Leaves out checkMustHave and checkSecondEnter, so a log line built from it does not show
		// them.
		return "AppEnvCheckItems{" +
                "rootApps=" + rootAppsText +
				", suspiciousApps=" + suspiciousAppsText +
                ", popularApps=" + popularAppsText +
                ", watchedApps=" + watchedAppsText +
				", requestIPAddr=" + requestIPAddr +
				", appVersionInfo=" + appVersionInfo +
				", source=" + source +
				", mediaDomains=" + mediaDomains +
				", checkMayHave=" + checkMayHave +
				", checkLocale=" + checkLocale +
				"}";
	}
}
