/*
 * Holds a logged-in user's profile and counters, each kept as the raw String it was set with. Some
 * getters return the string as stored. getName swaps null for an empty string, and the numeric
 * getters parse through FormatUtils into int, float or long, so callers get numbers without
 * handling the text. The object has no checks of its own; its setters accept any value, including
 * null.
 */
package com.weldelio.wallet.model;

import com.weldelio.wallet.utils.FormatUtils;
import com.weldelio.wallet.utils.StringUtils;

public class LoginResult {

	/**
	 * All fields are Strings even where the getter returns a number; conversion happens only on
	 * read, so a bad value shows up when the getter runs, not when it is set.
	 */
	private String userType;// String 1：货主；2：车主
	private String userId;// 用户ID
	private String name;// String 姓名（司机）货主：联系人
	private String credit;// String 货主:信用度（0.00-5.00）
	private String companyName;// String 货主:公司名称
	private String appraiseDegree;// String 星级
	private String score;// String 司机：好评率
	private String goodsCount;// String 货主:发布货源数量
	private String undeterminedCount;//String 货主:待定数量
	private String lorryCount;//String 车主:车辆数量
	private String userStatus;// String 用户状态 车主:货主:1：正常 2：冻结
	private String lorryStatus;// 货主的车辆状态0、未认证1、认证中2、认证通过3、认证失败
	private String plateNo;//车主:车牌号
	private String headURL;// 头像地址
	private String commentCount;
	private String truckStatus;//车主:车辆认证状态 0：无认证车辆 1:待审核 2:已认证 3:认证失败
	// 支付新增-----------------
	private String preOrderCount; //车主新增:待言
	private String orderCount; //车主新增:运单
	private String headKey;
	private String driverTruckId;

	public LoginResult() {
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public void setHeadURL(String headURL) {
		this.headURL = headURL;
	}

	public void setTruckStatus(String truckStatus) {
		this.truckStatus = truckStatus;
	}

	public String getTruckStatus() {
		return truckStatus;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public String getHeadURL() {
		return headURL;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		// Passes the stored name through nullToEmpty so callers are spared a null check.
		return StringUtils.nullToEmpty(name);
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCredit() {
		// Parses as double with 0 as the second argument, then the int cast truncates the
		// fraction: a credit of "4.80" parsed to 4.8 comes back as 4.
		return (int) FormatUtils.strToDouble(credit, 0);
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public float getAppraiseDegree() {
		// Unlike getCredit, the fraction is kept, so a star rating such as "3.5" keeps its half.
		return FormatUtils.strToFloat(appraiseDegree);
	}

	public void setAppraiseDegree(String appraiseDegree) {
		this.appraiseDegree = appraiseDegree;
	}

	public int getScore() {
		// Uses strToInt with no explicit default, unlike the long counters below, which pass 0.
		return FormatUtils.strToInt(score);
	}

	public void setScore(String score) {
		this.score = score;
	}

	public long getGoodsCount() {
		// The goods, undetermined and lorry counters all parse to long with 0 as the second
		// argument to strToLong.
		return FormatUtils.strToLong(goodsCount, 0);
	}

	public void setGoodsCount(String goodsCount) {
		this.goodsCount = goodsCount;
	}

	public long getUndeterminedCount() {
		return FormatUtils.strToLong(undeterminedCount,0);
	}

	public void setUndeterminedCount(String undeterminedCount) {
		this.undeterminedCount = undeterminedCount;
	}

	public long getLorryCount() {
		return FormatUtils.strToLong(lorryCount, 0);
	}

	public void setLorryCount(String lorryCount) {
		this.lorryCount = lorryCount;
	}

	public String getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(String userStatus) {
		this.userStatus = userStatus;
	}

	public String getLorryStatus() {
		return lorryStatus;
	}

	public void setLorryStatus(String lorryStatus) {
		this.lorryStatus = lorryStatus;
	}

	public void setPlateNo(String strPlateNo){
		plateNo = strPlateNo;
	}

	public String getPlateNo(){
		return plateNo;
	}

	public void setPreOrderCount(String strPreOrderCount){
		preOrderCount = strPreOrderCount;
	}

	/**
	 * Returned as the raw String; unlike the older counters, the pre-order and order counts are
	 * not parsed.
	 */
	public String getPreOrderCount(){
		return preOrderCount;
	}

	public void setOrderCount(String strOrderCount){
		orderCount = strOrderCount;
	}

	public String getOrderCount(){
		return orderCount;
	}

	public void setHeadKey(String strHeadKey){
		headKey = strHeadKey;
	}

	public String getHeadKey(){
		return headKey;
	}

	public void setDriverTruckId(String strDriverTruckId){
		driverTruckId = strDriverTruckId;
	}

	public String getDriverTruckId(){
		return driverTruckId;
	}

}
