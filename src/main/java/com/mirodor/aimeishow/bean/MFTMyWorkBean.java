/*
 * Holds one hairstyle work record and moves it between a local database row, a JSON object and
 * another bean instance. toSql, toJsonObject, initFromCursor and cloneTo all use the same sixteen
 * fields under the same keys, so a field added to one has to be added to all four to survive a
 * round trip. Image fields may hold a bare path or a full http address, and getThumb_url and
 * getImgs_url turn them into full addresses. checkYueShu returns the first validation message or
 * null, and isOriginal compares the author with the logged-in user name.
 */
package com.mirodor.aimeishow.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.mirodor.aimeishow.database.MFTStoredData;
import com.mirodor.aimeishow.interfaces.MFTIClone;
import com.mirodor.aimeishow.interfaces.MFTIUploadBean;
import com.mirodor.aimeishow.utils.MFTUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
我的作品数据类.
 */
public class MFTMyWorkBean implements MFTIUploadBean, MFTIClone<MFTMyWorkBean> {
    private long photo_id;//发型ID
    private String photoname;//发型名称
    private String author;//图片来源作者
    private String keyword;//标签
    private String create_time;//创建时间
    private String thumb;//缩略图
    private String src;//原图
    private String info;//简介
    private String hair_point;//发型要点
    private String deleted;
    private int is_store_hair;
    private String perm_tips;//额外说明
    private long sid;
    private long s_uid;
    /**
     * softBean, h_uid, Stars, CommentCount and copyFrom are held only in memory; none of toSql,
     * toJsonObject, initFromCursor or cloneTo touches them.
     */
    private MFTHairSoftBean softBean;
    private long h_uid;
    private int Stars;
    private int CommentCount;
    private String copyFrom;
    private int first_index;
    private long share_id;

    public static final String baseUrl_pkgHair = "http://www.photoshare.example/photo/UploadPhotos/";
    public static final String baseUrl_pkgThumb = "http://www.photoshare.example/";

    public String getThumb_url() {
        // A relative thumb gets the picture host prefixed, so "a/b.jpg" becomes that host followed
        // by "a/b.jpg", while a value already starting with http is returned as is; thumb must be
        // non-null here.
        return (thumb.startsWith("http")) ? thumb : "http://pic.picstore.example/" + thumb;
    }

    public boolean isFromPkg() {
        // True exactly when sid is 0, which is also the value of a bean whose sid was never set.
        return sid == 0;
    }

    public String[] getImgs_url() {
        String[] imgs = src.split("\\$\\$\\$");
        int cnt = imgs.length;
        for (int i = 0; i < cnt; i++) {
            imgs[i] = imgs[i].trim();
            // Removes a fixed label-and-bar prefix that some stored entries carry before the path,
            // so the http test below sees the path itself.
            imgs[i] = imgs[i].replace("图片地址1|", "");
            imgs[i] = (imgs[i].startsWith("http")) ? imgs[i] : "http://pic.picstore.example/" + imgs[i];
        }
        return imgs;
    }

    public boolean hasSharedToXXF() {
        // share_id 0, the default, means not shared; any other value means shared.
        return share_id != 0;
    }

    @Override
    public JSONObject toJsonObject() {
        // Android's JSONObject removes a key when put is given null, so null string fields are
        // absent from the output rather than present as null.
        JSONObject jo = new JSONObject();
        try {
            jo.put("PhotoID", photo_id);
            jo.put("PhotoName", photoname);
            jo.put("Author", author);
            jo.put("Keyword", keyword);
            jo.put("CreateTime", create_time);
            jo.put("PhotoThumb", thumb);
            jo.put("PhotoUrl", src);
            jo.put("PhotoIntro", info);
            jo.put("MY_InfoPoint", hair_point);
            jo.put("Deleted", deleted);
            jo.put("IsStoreHair", is_store_hair);
            jo.put("PermTips", perm_tips);
            jo.put("sid", sid);
            jo.put("s_uid", s_uid);
            jo.put("first_index", first_index);
            jo.put("share_id", share_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo;
    }


    @Override
    public ContentValues toSql() {
        // Uses the same keys as toJsonObject and initFromCursor; null strings are stored as SQL
        // NULL.
        ContentValues c = new ContentValues();
        c.put("PhotoID", photo_id);
        c.put("PhotoName", photoname);
        c.put("Author", author);
        c.put("Keyword", keyword);
        c.put("CreateTime", create_time);
        c.put("PhotoThumb", thumb);
        c.put("PhotoUrl", src);
        c.put("PhotoIntro", info);
        c.put("MY_InfoPoint", hair_point);
        c.put("Deleted", deleted);
        c.put("IsStoreHair", is_store_hair);
        c.put("PermTips", perm_tips);
        c.put("sid", sid);
        c.put("s_uid", s_uid);
        c.put("first_index", first_index);
        c.put("share_id", share_id);
        return c;
    }

    @Override
    public String checkYueShu() {
        // Checked in this order, so a missing image is reported even when the keyword is missing
        // too; a null result means the bean passes.
        if (TextUtils.isEmpty(src)) {
            return "请上传发型图片!";
        }
        if (TextUtils.isEmpty(keyword)) {
            return "请选择标签!";
        }
        return null;
    }

    @Override
    public void initFromCursor(Cursor c) {
        // The cursor must be on a row holding all sixteen columns, because getColumnIndex returns
        // -1 for a missing one and reading index -1 throws.
        setPhoto_id(c.getLong(c.getColumnIndex("PhotoID")));
        setPhotoname(c.getString(c.getColumnIndex("PhotoName")));
        setAuthor(c.getString(c.getColumnIndex("Author")));
        setKeyword(c.getString(c.getColumnIndex("Keyword")));
        setCreate_time(c.getString(c.getColumnIndex("CreateTime")));
        setThumb(c.getString(c.getColumnIndex("PhotoThumb")));
        setSrc(c.getString(c.getColumnIndex("PhotoUrl")));
        setInfo(c.getString(c.getColumnIndex("PhotoIntro")));
        setHair_point(c.getString(c.getColumnIndex("MY_InfoPoint")));
        setDeleted(c.getString(c.getColumnIndex("Deleted")));
        setIs_store_hair(c.getInt(c.getColumnIndex("IsStoreHair")));
        setPerm_tips(c.getString(c.getColumnIndex("PermTips")));
        setSid(c.getLong(c.getColumnIndex("sid")));
        setS_uid(c.getLong(c.getColumnIndex("s_uid")));
        setFirst_index(c.getInt(c.getColumnIndex("first_index")));
        setShare_id(c.getLong(c.getColumnIndex("share_id")));
    }

    @Override
    public void cloneTo(MFTMyWorkBean destBean) {
        // Copies only the sixteen persisted fields; destBean's in-memory-only fields keep their
        // previous values.
        destBean.photo_id = this.photo_id;
        destBean.photoname = this.photoname;
        destBean.author = this.author;
        destBean.keyword = this.keyword;
        destBean.create_time = this.create_time;
        destBean.thumb = this.thumb;
        destBean.src = this.src;
        destBean.info = this.info;
        destBean.hair_point = this.hair_point;
        destBean.deleted = this.deleted;
        destBean.is_store_hair = this.is_store_hair;
        destBean.perm_tips = this.perm_tips;
        destBean.sid = this.sid;
        destBean.s_uid = this.s_uid;
        destBean.first_index = this.first_index;
        destBean.share_id = this.share_id;
    }


    public long getPhoto_id() {
        return photo_id;
    }

    public void setPhoto_id(long id) {
        this.photo_id = id;
    }

    public String getPhotoname() {
        // Returns "" in place of anything MFTUtil.isStringEmply reports as empty, so callers can
        // use the result without a null check.
        return MFTUtil.isStringEmply(photoname) ? "" : photoname;
    }

    public void setPhotoname(String photoname) {
        this.photoname = photoname;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getInfo() {
        return MFTUtil.isStringEmply(info) ? "" : info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keywrod) {
        this.keyword = keywrod;
    }


    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getHair_point() {
        return hair_point;
    }

    public void setHair_point(String hair_point) {
        this.hair_point = hair_point;
    }

    public String getDeleted() {
        return deleted;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public int getIs_store_hair() {
        return is_store_hair;
    }

    public void setIs_store_hair(int is_store_hair) {
        this.is_store_hair = is_store_hair;
    }

    public String getPerm_tips() {
        return MFTUtil.isStringEmply(perm_tips) ? "" : perm_tips;
    }

    public void setPerm_tips(String perm_tips) {
        this.perm_tips = perm_tips;
    }

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public MFTHairSoftBean getSoftBean() {
        return softBean;
    }

    public void setSoftBean(MFTHairSoftBean softBean) {
        this.softBean = softBean;
    }

    public long getS_uid() {
        return s_uid;
    }

    public void setS_uid(long s_uid) {
        this.s_uid = s_uid;
    }

    public long getH_uid() {
        return h_uid;
    }

    public void setH_uid(long h_uid) {
        this.h_uid = h_uid;
    }

    public int getStars() {
        return Stars;
    }

    public void setStars(int stars) {
        Stars = stars;
    }

    public int getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(int commentCount) {
        CommentCount = commentCount;
    }

    public String getCopyFrom() {
        return MFTUtil.isStringEmply(copyFrom) ? "" : copyFrom;
    }

    public void setCopyFrom(String copyFrom) {
        this.copyFrom = copyFrom;
    }

    /**
     * Splits keyword on "|" and then on ",", and passes each piece through
     * MFTUtil.getForegroundKeyword. For example, "a,b|c" gives three entries. A null keyword gives
     * an empty list. Empty segments, also those made only of commas, are skipped.
     */
    public List<String> getKeyWords() {
        List<String> temp = new ArrayList<>();
        if (keyword != null) {
            String[] keys = keyword.split("\\|");
            for (int i = 0; i < keys.length; i++) {
                String[] tempKeys = keys[i].split(",");
                // With two or more comma pieces every piece is added, even an empty inner one, so
                // "a,,b" gives three entries, one of them from the empty middle. split drops
                // trailing empties, and ",," yields no pieces at all, so it adds nothing.
                if (tempKeys.length > 1) {
                    for (int j = 0; j < tempKeys.length; j++) {
                        temp.add(MFTUtil.getForegroundKeyword(tempKeys[j]));
                    }
                } else {
                    if (tempKeys.length == 1 && !TextUtils.isEmpty(tempKeys[0])) {
                        temp.add(MFTUtil.getForegroundKeyword(tempKeys[0]));
                    }
                }
            }
        }
        return temp;
    }

    public int getFirst_index() {
        return first_index;
    }

    public void setFirst_index(int first_index) {
        this.first_index = first_index;
    }

    public long getShare_id() {
        return share_id;
    }

    public void setShare_id(long share_id) {
        this.share_id = share_id;
    }

    public boolean isOriginal() {
        // getLoginInfo() must return non-null here. A null user name gives false, and a null
        // author also gives false through equals.
        String username = MFTStoredData.getThis().getLoginInfo().getUserName();
        if (username == null) {
            return false;
        }
        return username.equals(author);
    }
}
