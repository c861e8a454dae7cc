/*
 * Holds one chat message as a plain mutable bean: who sent it (nickname, avatar, admin flag), what
 * was sent (text content, its content_type and a voice length), when it was sent, and an openid.
 * It has no logic beyond accessors, an all-fields constructor and toString, so every value is
 * stored exactly as given, with no checks or defaults.
 */
package com.fennotra.business.afa.a_moudle.customer.model;

/**
 * 客户对新消息
 */
public class MessageModel
{

	private String custom_name;// 昵称
	private String custom_image;// 头像
	private String content;// 文字内容
	/**
	 * Kept as a String, so any numeric handling of the voice length is left to the caller.
	 */
	private String voice_second;// 音频间隔时间
	/**
	 * Stored as an int flag rather than a boolean. The constructor and the setter accept any int,
	 * so values other than 1 and 0 are kept unchanged.
	 */
	private int is_admin;// 是否是管理员1表示是，0表示不是
	private String createTime;// 消息时间
	private String openid;// cms商家的openid
	private String content_type;// 内容分类（image_text图片文字， text文字， voice声音， image图片， not_support不支持）
	

	public String getCustom_name()
	{
		return custom_name;
	}

	public void setCustom_name(String custom_name)
	{
		this.custom_name = custom_name;
	}

	public String getCustom_image()
	{
		return custom_image;
	}

	public void setCustom_image(String custom_image)
	{
		this.custom_image = custom_image;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public String getVoice_second()
	{
		return voice_second;
	}

	public void setVoice_second(String voice_second)
	{
		this.voice_second = voice_second;
	}

	public int getIs_admin()
	{
		return is_admin;
	}

	public void setIs_admin(int is_admin)
	{
		this.is_admin = is_admin;
	}

	public String getCreateTime()
	{
		return createTime;
	}

	public void setCreateTime(String createTime)
	{
		this.createTime = createTime;
	}

	public String getOpenid()
	{
		return openid;
	}

	public void setOpenid(String openid)
	{
		this.openid = openid;
	}

	public String getContent_type()
	{
		return content_type;
	}

	public void setContent_type(String content_type)
	{
		this.content_type = content_type;
	}

	public MessageModel(String custom_name, String custom_image, String content, String voice_second, int is_admin,
			String createTime, String openid, String content_type)
	{
		super();
		this.custom_name = custom_name;
		this.custom_image = custom_image;
		this.content = content;
		this.voice_second = voice_second;
		this.is_admin = is_admin;
		this.createTime = createTime;
		this.openid = openid;
		this.content_type = content_type;
	}

	/**
	 * The no-argument constructor leaves every String field null and is_admin at 0, so an unfilled
	 * message reads as not sent by an admin.
	 */
	public MessageModel()
	{
		super();
	}

	@Override
	public String toString()
	{
		return "MessageModel [custom_name=" + custom_name + ", custom_image=" + custom_image + ", content=" + content
				+ ", voice_second=" + voice_second + ", is_admin=" + is_admin + ", createTime=" + createTime
				+ ", openid=" + openid + ", content_type=" + content_type + "]";
	}
	
}
