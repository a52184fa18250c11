/*
 * Write-only holder for an IP lookup result: a code, the address, and name and id pairs for
 * country, area, region, city, county and ISP. Its fields are read only by toString, so a filled
 * instance is useful for logging or inspection.
 */
package com.android.base.network;

/**
 * 由 IP 地址查到的地区信息
 */
public class AreaInfo {

	private int code;
	private String ipAddress;
	private String countryName;
	private String areaName;
	private String regionName;
	private String cityName;
	private String countyName;
	private String ispName;
	private String countryId;
	private String areaId;
	private String regionId;
	private String cityId;
	private String countyId;
	private String ispId;

	public void setCode(int code) {
		this.code = code;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setCountyName(String countyName) {
		this.countyName = countyName;
	}

	public void setIspName(String ispName) {
		this.ispName = ispName;
	}

	public void setCountryId(String countryId) {
		this.countryId = countryId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setCountyId(String countyId) {
		this.countyId = countyId;
	}

	public void setIspId(String ispId) {
		this.ispId = ispId;
	}

	@Override
	public String toString() {
		// Names are joined by spaces and ids by slashes in the order country, area, region, city,
		// county, ISP; unset fields print as null, so an unset city shows "null" in its slot.
		return "AreaInfo[code=" + code + ", ip=" + ipAddress + ", " + countryName + " " + areaName + " " + regionName
				+ " " + cityName + " " + countyName + ", isp=" + ispName + "(" + countryId + "/" + areaId + "/" + regionId
				+ "/" + cityId + "/" + countyId + "/" + ispId + ")]";
	}
}
