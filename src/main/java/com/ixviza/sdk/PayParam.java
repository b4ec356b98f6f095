package com.ixviza.sdk;

/**
 * 充值的参数。
 *
 */
public final class PayParam {

	/** 订单金额。<font color='red'> 必须。</font> */
	public float amount;

	/** 商品名。<font color='red'> 必须。</font> */
	public String subject;

	/** 给CP的订单号。<br> 将原样返回给CP。 */
	public String cpOrderNo;

	/** 传送给CP的其它信息。<br> 仅仅是将原样返回给CP。 */
	public String customInfo;

	/** 游戏角色id。<font color='red'> 必须。</font> */
	public String roleId;

	/** 游戏角色名。<font color='red'> 必须。</font> */
	public String roleName;

	/** 游戏分区id */
	public String serverId;

	/** 充值备注 */
	public String remark;

	/** 支付结果回调接口 */
	public PayCallback callback;
}
