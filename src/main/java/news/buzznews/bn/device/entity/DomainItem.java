/*
 * Pairs a domain name with a boxed weight. It is parsed by Gson as one entry of the mediaDomains
 * list in AppEnvCheckItems.
 */
package news.buzznews.bn.device.entity;

import com.google.gson.annotations.SerializedName;

public class DomainItem {
	@SerializedName("domain")
	private String domain;
	/**
	 * Null when a JSON entry carries no weight, so unboxing it for arithmetic needs a check first.
	 */
	@SerializedName("weight")
	private Integer weight;

	public String getDomain() {
		return domain;
	}

	public Integer getWeight() {
		return weight;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setWeight(Integer weight) {
		this.weight = weight;
	}

	@Override
	public String toString() {
		return "DomainItem{" +
				", domain=" + domain +
				", weight=" + weight +
				"}";
	}
}
