/*
 * Serves three tables from the local database to other apps through a content URI, read-only and
 * filtered to the logged-in account. A UriMatcher turns the URI path into a code, and query runs a
 * raw SQL select for that code against the readable database. insert, update, delete and getType
 * do nothing and return null or 0. query returns null until the application object exists and a
 * user is logged in.
 */
package com.mirodor.aimeishow.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.mirodor.aimeishow.core.MFTMyApplication;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.database.MFTStoredData;

public class MFTMyContentProvider extends ContentProvider {
    private static final String authority="com.mirodor.mfthd.mycontentprovider";
   private static final int HAIRERS=100;
    private static final int HAIRER=101;
    private static final int MYWORKS=200;
    private static final int MYWORK=201;
    private static final int SALONINFO=300;
    /**
     * Only three paths are registered. Any other path matches NO_MATCH, falls to the default
     * branch and leaves the cursor null.
     */
    private static final UriMatcher MATCHER=new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI(authority, "Fx_HairstylistNew", HAIRERS);
        MATCHER.addURI(authority,"Pe_Photo",MYWORKS);
        MATCHER.addURI(authority,"Fx_ShopInterduceNew",SALONINFO);
    }
    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c=null;
        // This check returns null before the database is touched, so callers must handle a null
        // cursor as well as an empty one.
        if(MFTMyApplication.getThis()==null|| !MFTStoredData.getThis().isLogin()){
            return c;
        }
        SQLiteDatabase db= MFTDBManager.getThis().getReadableDatabase();
        switch (MATCHER.match(uri)){
            case HAIRERS:

                String statail_index=" and first_index >0 ";

                // Keeps only rows with a positive first_index for the id from getSUidOrUid_fast,
                // largest sid first.
                String sql="select * from Fx_HairstylistNew where s_uid="+MFTStoredData.getSUidOrUid_fast()+
                        statail_index+" order by sid desc";
                c=db.rawQuery(sql,null);
                break;
            case MYWORKS:
                // Unlike the other two cases, this filter uses getUid_fast rather than
                // getSUidOrUid_fast.
                String statment_bind="s_uid="+MFTStoredData.getUid_fast();
                String statment_index=" and first_index >0 ";
                String sql2="SELECT * From "+
                        "Pe_Photo where "+statment_bind+statment_index+" order by PhotoID desc";
                c=db.rawQuery(sql2,null);
                break;
            case SALONINFO:
                // Salon info has no first_index filter and no ordering, so every row for that id
                // is returned.
                String sql1="select * from Fx_ShopInterduceNew where s_uid="+MFTStoredData.getSUidOrUid_fast();
                c=db.rawQuery(sql1,null);
                break;
            default:break;
        }
        // The caller owns the returned cursor and closes it, as with any ContentProvider query.
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }
}
