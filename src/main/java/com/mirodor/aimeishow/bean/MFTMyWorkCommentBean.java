/*
 * Plain holder for one comment on a work, with public fields set directly and no behavior of its
 * own.
 */
package com.mirodor.aimeishow.bean;

public class MFTMyWorkCommentBean {
	public long comment_id;
	public String content;
	public String create_time;
	public long sid;
	public long parent_id;
	public String nick_name;
	
	public long uid;
	public String user_name;
	public String replied_nickName;
	public int gid;

	public String avatar;
}
