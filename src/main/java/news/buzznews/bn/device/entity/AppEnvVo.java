/*
 * Carries the outcome of the app-environment check as an object that Gson serializes under the
 * annotated keys. It holds the Google id, gaid, SIM country, suspicious-app and root flags,
 * network type, and popular- and watched-app check-result texts. It also holds the phone model and
 * system version, a parallel-detection type and name, and the package name. All fields are set at
 * once by the constructor, while only some have getters or setters. The nested AppInfo pairs an
 * app name with an installed flag.
 */
package news.buzznews.bn.device.entity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class AppEnvVo {

	/**
	 * The empty defaults here are replaced by the constructor, which stores its arguments as
	 * given, so these fields can end up null.
	 */
	@SerializedName("googleId")
	private String googleId = "";
	@SerializedName("gaid")
	private String gaid = "";
	@SerializedName("simCountryISO")
	private String simCountryISO = "";
	@SerializedName("hasSuspiciousApps")
	private boolean hasSuspiciousApps;
	@SerializedName("isRootDevice")
	private boolean isRootDevice;

	/**
	 * Boxed so it can be cleared through setNetworkType(null); the constructor always stores a
	 * value because it takes a primitive int.
	 */
	@SerializedName("networkType")
	private Integer networkType;

    @SerializedName("popAppCheckResults")
    private String popAppCheckResults;

    @SerializedName("watchedAppsCheckResults")
    private String watchedAppsCheckResults;

	/** 手机型号 */
	@SerializedName("phoneModel")
	private String phoneModel;
	/** 手机Android系统版本 */
	@SerializedName("phoneVersion")
	private String phoneVersion;

	@SerializedName("parallelDetectType")
	private int parallelDetectType;

	@SerializedName("parallelName")
	private String parallelName;

	@SerializedName("packageName")
	private String packageName;

	/**
	 * Parameter order differs from field order: phoneVersion comes before phoneModel, so swapping
	 * those two arguments silently mixes them up.
	 */
	public AppEnvVo(@NonNull String packageName,
					boolean hasSuspiciousApps, boolean isRootDevice, @Nullable String googleId,@Nullable String gaid, @Nullable String simCountryISO, int networkType,
                    @Nullable String popAppCheckResults,@Nullable String watchedAppsCheckResults, @Nullable String phoneVersion, @Nullable String phoneModel, int parallelDetectType, @NonNull String parallelName) {
		this.hasSuspiciousApps = hasSuspiciousApps;
		this.isRootDevice = isRootDevice;
		this.googleId = googleId;
		this.gaid = gaid;
		this.simCountryISO = simCountryISO;
		this.networkType = networkType;
        this.popAppCheckResults = popAppCheckResults;
        this.watchedAppsCheckResults = watchedAppsCheckResults;
        this.phoneModel = phoneModel;
		this.phoneVersion = phoneVersion;
		this.parallelDetectType = parallelDetectType;
		this.parallelName = parallelName;
		this.packageName = packageName;
	}

	@Nullable
	public String getGaid() {
		return gaid;
	}

	@Nullable
	public String getGoogleId() {
		return googleId;
	}

	@Nullable
	public Integer getNetworkType() {
		return networkType;
	}

	@Nullable
	public String getSimCountryISO() {
		return simCountryISO;
	}

	public boolean isHasSuspiciousApps() {
		return hasSuspiciousApps;
	}

	public boolean isRootDevice() {
		return isRootDevice;
	}

	public void setGaid(@Nullable String gaid) {
		this.gaid = gaid;
	}

	public void setGoogleId(@Nullable String googleId) {
		this.googleId = googleId;
	}

	public void setHasSuspiciousApps(boolean hasSuspiciousApps) {
		this.hasSuspiciousApps = hasSuspiciousApps;
	}

	public void setNetworkType(@Nullable Integer networkType) {
		this.networkType = networkType;
	}

	public void setRootDevice(boolean rootDevice) {
		isRootDevice = rootDevice;
	}

	public void setSimCountryISO(@Nullable String simCountryISO) {
		this.simCountryISO = simCountryISO;
	}

	/**
	 * Shows only gaid and popAppCheckResults; ids other than gaid, the root flag and the device
	 * details do not appear in logs.
	 */
	@Override
	@NonNull
	public String toString() {
		return "AppEnvVo{" + "gaid=" + gaid + "popAppCheckResults=" + popAppCheckResults + "}";
	}
	/**
	 * The installed flag starts false and changes through setInstalled. AppInfo has no getters, so
	 * its values leave the object by Gson serialization or toString.
	 */
	public static class AppInfo {
		@SerializedName("name")
		private String name = "";
        @SerializedName("installed")
        private boolean installed;
		public AppInfo(@NonNull String name) {
			this.name = name;
			installed = false;
		}

        public void setInstalled(boolean installed) {
            this.installed = installed;
        }

        @Override
        @NonNull
		public String toString() {
			return "AppInfo{" + "name=" + name + "installed=" + installed + "}";
		}
	}
}
