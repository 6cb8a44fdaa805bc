/*
 * Builds the install report for Gson serialization. The top level holds the package name, app
 * version code, event time, root flag, gaid and installer package. Referrer details sit under the
 * "install" key as an InstallItem. The constructor takes every value flat and creates the
 * InstallItem from param, uuid, install-begin time, referrer-click time and the Google Play
 * instant flag, so one call fills both levels.
 */
package news.buzznews.bn.device.entity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class InstallInfo {
	/**
	 * Fields are package-private, so classes in this package can read and change them without the
	 * accessors.
	 */
	@SerializedName("install")
	InstallItem install;

	@SerializedName("packageName")
	String packageName;
	@SerializedName("appVersionCode")
	int appVersionCode;

	@SerializedName("eventTime")
	Long eventTime;

	@SerializedName("gaid")
	String gaid;

	/**
	 * The false default is overwritten by the constructor's primitive argument, so it is non-null
	 * after construction unless setRoot(null) is called.
	 */
	@SerializedName("isRoot")
	Boolean isRoot = false;

	/**
	 * Has no getter or setter; it is set by the constructor and leaves the object through
	 * serialization and toString.
	 */
	@SerializedName("installerPackageName")
	String installerPackageName;

	/**
	 * param is stored as InstallItem.referrer. The long and boolean arguments are boxed, so
	 * eventTime, installBeginTime, referrerClickTime and googlePlayInstant are non-null right
	 * after construction.
	 */
	public InstallInfo(@NonNull String packageName, int appVersionCode,@NonNull String param, @NonNull String uuid, long eventTime,
                       boolean isRoot, @Nullable String gaid, long installBeginTime,long referrerClickTime,boolean googlePlayInstant,@Nullable String installerPackageName){
		this.packageName = packageName;
		this.appVersionCode = appVersionCode;
		this.eventTime = eventTime;
		this.isRoot = isRoot;
		this.gaid = gaid;
		this.installerPackageName = installerPackageName;
		install = new InstallItem(param,uuid,installBeginTime,referrerClickTime,googlePlayInstant);
	}

	public int getAppVersionCode() {
		return appVersionCode;
	}

	public Long getEventTime() {
		return eventTime;
	}

	public String getGaid() {
		return gaid;
	}

	public InstallItem getInstall() {
		return install;
	}

	public String getPackageName() {
		return packageName;
	}

	public Boolean getRoot() {
		return isRoot;
	}

	public void setAppVersionCode(int appVersionCode) {
		this.appVersionCode = appVersionCode;
	}

	public void setEventTime(Long eventTime) {
		this.eventTime = eventTime;
	}

	public void setGaid(String gaid) {
		this.gaid = gaid;
	}

	public void setInstall(InstallItem install) {
		this.install = install;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setRoot(Boolean root) {
		isRoot = root;
	}

	/**
	 * Calls install.toString(), so it throws NullPointerException after setInstall(null).
	 * appVersionCode, eventTime and isRoot are not printed.
	 */
	@Override
	@NonNull
	public String toString() {
		return "AppVersionInfo{" +
				"install=" + install.toString() +
				", packageName=" + packageName +
				", gaid=" + gaid +
                ", installerPackageName=" + installerPackageName
				+ "}";
	}

	/**
	 * Serialized nested under "install"; the JSON key "referrer" carries the value passed to the
	 * outer constructor as param. It exposes only getters, so outside this package its fields do
	 * not change after construction.
	 */
	public static class InstallItem {
		@SerializedName("referrer")
		String referrer;
		@SerializedName("uuid")
		String uuid;
		@SerializedName("installBeginTime")
		Long installBeginTime;
		@SerializedName("referrerClickTime")
		Long referrerClickTime;
		@SerializedName("googlePlayInstant")
		Boolean googlePlayInstant;
		public InstallItem(@NonNull String referrer, @NonNull String uuid, long installBeginTime, long referrerClickTime, boolean googlePlayInstant){
			this.referrer = referrer;
			this.uuid = uuid;
			this.installBeginTime = installBeginTime;
			this.referrerClickTime = referrerClickTime;
            this.googlePlayInstant = googlePlayInstant;
        }

        public Boolean getGooglePlayInstant() {
            return googlePlayInstant;
        }

        public Long getInstallBeginTime() {
			return installBeginTime;
		}

		public String getReferrer() {
			return referrer;
		}

		public Long getReferrerClickTime() {
			return referrerClickTime;
		}

		/**
		 * Prints referrer under the label param= and leaves out referrerClickTime.
		 */
		@Override
		@NonNull
		public String toString() {
			return "InstallItem{" +
					"param=" + referrer +
					", uuid=" + uuid +
					", installBeginTime=" + installBeginTime +
                    ", googlePlayInstant=" + googlePlayInstant +
                    "}";
		}
	}
}
