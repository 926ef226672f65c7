/*
 * Jackson-mapped bonus balance whose amounts are held as strings. Unknown JSON properties are
 * ignored.
 */
package ru.vallera.mindbox.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Balance {
	private String total;
	private String available;
	private String blocked;
	private String systemName;
	private BalanceType balanceType;

	public Balance() {
	}

	/**
	 * Replaces a null total with "0.0" and stores it, so the getter never returns null. toString
	 * reads the fields directly and shows null until a getter has run. getAvailable and getBlocked
	 * follow the same pattern.
	 */
	public String getTotal() {
		if (total == null) {
			total = "0.0";
		}

		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getAvailable() {
		if (available == null) {
			available = "0.0";
		}
		return available;
	}

	public void setAvailable(String available) {
		this.available = available;
	}

	public String getBlocked() {
		if (blocked == null) {
			blocked = "0.0";
		}
		return blocked;
	}

	public void setBlocked(String blocked) {
		this.blocked = blocked;
	}

	public String getSystemName() {
		return systemName;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	/**
	 * Creates and keeps an empty BalanceType on first access, so callers can set its fields
	 * without a null check.
	 */
	public BalanceType getBalanceType() {
		if(balanceType == null) balanceType = new BalanceType();
		return balanceType;
	}

	public void setBalanceType(BalanceType balanceType) {
		this.balanceType = balanceType;
	}

	@Override
	public String toString() {
		return "Balance{" + "total='" + total + '\'' + ", available='" + available
				+ '\'' + ", blocked='" + blocked + '\'' + ", systemName='" + systemName
				+ '\'' + ", balanceType=" + balanceType + '}';
	}
}
