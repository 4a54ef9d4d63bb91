/*
 * Sends HTTP GET or POST requests through one Volley queue shared by all instances, either
 * asynchronously with a JKSocketLinstener or synchronously through a RequestFuture. A caller first
 * sets up an instance with InitType, headers or a cookie, a body (a form map or raw bytes), a
 * timeout, a download path and the cache flag, and then calls SendAsync or Send. Each send builds
 * a new request object whose overridden getBody and getHeaders read this instance's fields when
 * Volley asks for them. An asynchronous success can write the response to a file and stores it in
 * a cache file keyed by URL and body, which SendAsync reads back when there is no network.
 * Failures are reported as negative codes or as the HTTP status code.
 */
package com.dalbeto.socket;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.dalbeto.algorithm.JKConvert;
import com.dalbeto.algorithm.JKEncryption;
import com.dalbeto.algorithm.JKFile;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.config.JKConfig;
import com.dalbeto.config.JKSystem;
import com.dalbeto.debug.JKDebug;
import com.dalbeto.thread.JKThread;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 <h1><br />HTTP连接类，用于连接HTTP服务器</h1>
 */
public class JKHttpSocket
{
    /** HTTP连接使用的队列 */
    private static final RequestQueue mQueue;

    /**
     * Runs once, when the class first loads: it creates the cache directory used by SaveCache and
     * builds the shared queue from JKDebug.hContext, so that context has to be set before this
     * class is first used.
     */
    static
    {
        //建立文件路径
        JKFile.CreateDir(JKFile.GetPublicCachePath() + "/JKCache/JKHttpSocket/cache/");
        mQueue = Volley.newRequestQueue(JKDebug.hContext);
    }

    /** 用户HTTP方法 0-GET;1-POST; */
    private int nMode = 0;
    /** 请求是否为字符串参数 -1-未设置;0-byte数组;1-Map参数; */
    private int nPostParam = -1;
    /** 请求超时时间 */
    private int nTimeout = -1;
    /** 是否使用Cache模式 */
    private boolean bUseCache = true;
    /** 下载文件使用的文件路径 */
    private String tDownPath = "";
    /** 请求的URL */
    private String tUrl = "";

    /*--通用数据--*/
    /** 原始参数 */
    private byte[] a_byParam = null;
    /** Http头参数 */
    private Map<String, String> h_tHeaders = new HashMap<>();
    /** Post参数 */
    private Map<String, String> h_tPost = new HashMap<>();
    /** HTTP连接的请求类 */
    private JKHttpSocketRequest jksrRequest = null;
    /** 事件Call类 */
    private JKSocketLinstener m_Listener = null;

    public JKHttpSocket()
    {

    }

    /**
     此函数设置请求方式和连接URL<br /><br />
     *请求Bodey数据解释，有字节数组和Map两种类型，分别采用SetParameter设置，以最后一次调用的SetParameter类型为准<br /><br />

     高级功能：Cookie可以使用SetCookie进行设置，也可以使用SetHead("Cookie",XXX)进行设置，且同时也包含自定义SetHead中的所有信息<br /><br />

     缓存功能：按URL+请求数据分别缓存，没有网络时读取对应的缓存数据，默认开启了缓存功能，如果要关闭缓存，请使用SetUseCache设置为False<br /><br />

     下载文件：如果想把在线文件存储成本地文件，可以使用SetDownPath进行设置，当文件最后返回成功时会自动覆盖该文件<br /><br />
     * @param tType 请求方式，支持POST和GET
     * @param tUrl 请求的URL
     * @return 如果传入的URL不是以http开头的，则返回1，否则，返回0
     */
    public int InitType(String tType, String tUrl)
    {
        // The result only reports the URL prefix check; the mode and URL are stored either way,
        // and any type other than POST (matched without regard to case) becomes GET, e.g. "post"
        // gives 1 and "PUT" gives 0.
        int nReturn = 1;
        if(tType.toUpperCase().equals("POST"))
        {
            nMode = 1;
        }
        else
            nMode = 0;
        this.tUrl = tUrl;
        if(tUrl.startsWith("http"))
            nReturn = 0;
        return nReturn;
    }

    /**
     此函数设置请求超时时间
     * @param nTimeout 时间MS
     */
    public void SetTimeOut(int nTimeout)
    {
        this.nTimeout = nTimeout;
    }

    /**
     此函数设置HTTP请求的Head参数
     * @param tKey KEY
     * @param tValue VALUE
     */
    public void SetHead(String tKey, String tValue)
    {
        h_tHeaders.put(tKey,tValue);
    }

    /**
     此函数设置使用Cookie参数，参数格式为Cookie模式
     * @param tCookie Cookie值
     */
    public void SetCookie(String tCookie)
    {
        h_tHeaders.put("Cookie", tCookie);
    }

    /**
     此函数为请求的Body设置Map数据，设置参数后，默认使用这种请求方式
     * @param tKey 键
     * @param tValue Value
     */
    public void SetParameter(String tKey, String tValue)
    {
        // Switches getBody to form encoding of h_tPost; earlier raw bytes stay stored but are
        // ignored until a byte or string SetParameter switches back.
        nPostParam = 1;
        h_tPost.put(tKey, tValue);
    }

    /**
     此函数为POST设置参数，设置参数后，默认使用这种请求方式
     * @param tValue 参数的字符串值
     */
    public void SetParameter(String tValue)
    {
        nPostParam = 0;
        a_byParam = JKConvert.toByteArray(tValue);
    }

    /**
     此函数同上，为POST或GET设置byte数组参数，设置参数后，默认使用这种请求方式
     * @param a_byParam 参数的字节数组值
     */
    public void SetParameter(byte[] a_byParam)
    {
        // Whichever SetParameter overload ran last decides the body, since each one overwrites
        // nPostParam.
        nPostParam = 0;
        this.a_byParam = a_byParam;
    }

    /**
     此函数设置存储路径，如果不设置则不下载资源
     * @param tPath 存储路径
     */
    public void SetDownPath(String tPath)
    {
        tDownPath = tPath;
    }

    /**
     此函数设置是否使用缓存数据<br />此参数对同步请求不起作用
     * @param bUseCache 是否使用缓存
     */
    public void SetUseCache(boolean bUseCache)
    {
        this.bUseCache = bUseCache;
    }

    /**
     此函数发送异步HTTP请求
     * @param jkslListener 回调
     */
    public void SendAsync(final JKSocketLinstener jkslListener)
    {
        // Kept so StopSend can report cancellation; Send never sets it, so after a synchronous
        // send this still holds the last async listener.
        m_Listener = jkslListener;
        //new一个返回byte数组格式的请求类
        jksrRequest = new JKHttpSocketRequest(
                nMode == 0 ? Request.Method.GET : Request.Method.POST,
                tUrl,
                new Response.Listener<byte[]>()
                {
                    @Override
                    public void onResponse(final byte[] response)
                    {
                        //请求成功
                        //如果要下载文件，则尝试下载文件
                        if(!tDownPath.equals(""))
                        {
                            // The file is written on the thread that delivers the response, before
                            // caching and before the listener runs; an empty tDownPath means
                            // nothing is saved.
                            JKFile.WriteFile(tDownPath,response);
                        }
                        //尝试存储缓存
                        new JKThread().Start(new JKThread.JKThreadListener() {
                            @Override
                            public void OnThread() {
                                // Caching runs on a JKThread worker, and SaveCache rebuilds the
                                // same key from this request's body that the offline lookup below
                                // uses.
                                SaveCache(response);
                            }
                            @Override
                            public void OnMain() {}
                        });
                        //不要进行复杂逻辑，好像Volley字节请求会造成UI线程回调
                        if(jkslListener != null)
                        {
                            try {
                                // The header map passed here comes from the overridden getHeaders,
                                // i.e. h_tHeaders as set on this instance.
                                jkslListener.ReciveOK(jksrRequest.getHeaders(),JKConvert.toString(response),response);
                            } catch (AuthFailureError authFailureError) {
                                //获取Head失败时返回空Head
                                jkslListener.ReciveOK(new HashMap<String, String>(),JKConvert.toString(response),response);
                            }
                        }
                    }
                }, new Response.ErrorListener()
        {
            // Maps Volley errors to listener codes: -1 for auth failure or no connection, the HTTP
            // status for network or server errors with a response, -2 for those without one and
            // for any other error, -3 for timeout. The NoConnectionError test comes first, so that
            // subtype of NetworkError gets -1.
            @Override
            public void onErrorResponse(VolleyError error)
            {
                //错误类型判断
                if(error instanceof AuthFailureError || error instanceof NoConnectionError)
                {
                    if(jkslListener != null)
                    {
                        //登录失败或没连接到网上
                        jkslListener.ReciveFaild(-1);
                    }
                }
                else if(error instanceof NetworkError || error instanceof ServerError)
                {
                    if(jkslListener != null)
                    {
                        if(error.networkResponse != null)
                        {
                            //网络异常或HTTP访问错误
                            jkslListener.ReciveFaild(error.networkResponse.statusCode);
                        }
                        else
                        {
                            //未知
                            jkslListener.ReciveFaild(-2);
                        }
                    }
                }
                else if(error instanceof TimeoutError)
                {
                    if(jkslListener != null)
                    {
                        //请求超时
                        jkslListener.ReciveFaild(-3);
                    }
                }
                else
                {
                    if(jkslListener != null)
                    {
                        //未知
                        jkslListener.ReciveFaild(-2);
                    }
                }
            }
        })
        {
            @Override
            public byte[] getBody()
            {
                if(nPostParam == 1)
                {
                    // Form mode only sends a body when h_tPost has entries; an empty map yields
                    // null, so a POST then goes out without a body.
                    Map<String,String> params= getParams();
                    if (params != null && params.size() > 0)
                    {
                        return encodeParameters(params, getParamsEncoding());
                    }
                    return null;
                }
                else
                {
                    // Covers both byte mode and the unset state (-1), in which a_byParam is still
                    // null.
                    return a_byParam;
                }
            }

            @Override
            protected Map<String, String> getParams()
            {
                return h_tPost;
            }

            @Override
            public Map<String, String> getHeaders()
            {
                return h_tHeaders;
            }
        };
        //设置请求超时时间，默认10秒
        jksrRequest.setRetryPolicy(new DefaultRetryPolicy(
                nTimeout < 0 ? 10000 : nTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //尝试读取缓存
        if(!JKSystem.IsNetwork() && bUseCache)
        {
            //没网络且要求缓存，尝试使用缓存
            try
            {
                // Offline cache lookup: the key is the Base64 of the body, or of the bytes of
                // "null" when there is none, and the file name is MD5_32 of URL plus that key. The
                // same URL with a different body therefore gets a different file.
                byte[] a_byKey = jksrRequest.getBody();
                if(a_byKey == null)
                {
                    a_byKey = JKConvert.toByteArray("null");
                }
                String tKEY_String = JKConvert.toString(JKEncryption.Base64Encryptor(a_byKey));
                JKConfig jkcConfig= new JKConfig(JKFile.GetPublicCachePath() + "/JKCache/JKHttpSocket/cache/" + JKEncryption.MD5_32(tUrl + tKEY_String));
                String tVALUE = jkcConfig.Get(tKEY_String);
                //查看缓存中是否存在，否则返回错误网络
                if(tVALUE.equals(""))
                {
                    if(jkslListener != null)
                    {
                        jkslListener.ReciveFaild(-1);
                    }
                }
                else
                {
                    //存在缓存
                    byte[] a_byCached = JKEncryption.Base64Decryptor(JKConvert.toByteArray(tVALUE));
                    // Cached values were stored as Base64 by SaveCache, so they are decoded back
                    // to the raw response bytes before the text form is made.
                    tVALUE = JKConvert.toString(a_byCached);
                    if(jkslListener != null)
                    {
                        // No headers were cached, so a cache hit always delivers an empty header
                        // map.
                        jkslListener.ReciveOK(new HashMap<String, String>(),tVALUE,a_byCached);
                    }
                }
            }
            catch (AuthFailureError e)
            {
                // The listener is not called here, so a failure inside the cache read leaves the
                // caller without any callback.
                e.printStackTrace();
            }
        }
        else
        {
            // Volley's own cache is turned off; responses are cached only through SaveCache. The
            // request uses the retry policy set above: nTimeout, or 10000 ms while it is still -1,
            // with zero retries.
            jksrRequest.setShouldCache(false);
            mQueue.add(jksrRequest);
        }
    }

    /**
     此函数同上，请求HTTP返回JKHttpSocketResult类<br />
     *此函数超时时间固定为2秒<br />
     *此函数可用于知晓请求状态<br />
     *此函数将会忽略设置缓存功能<br />
     * @return 请求返回结果
     */
    public JKHttpSocketResult Send()
    {
        RequestFuture<byte[]> future = RequestFuture.newFuture();
        // Same body and header overrides as in SendAsync, but the future serves as both the
        // success and the error listener, and no retry policy, download path or cache handling is
        // applied.
        jksrRequest = new JKHttpSocketRequest(nMode == 0 ? Request.Method.GET : Request.Method.POST, tUrl, future, future)
        {
            @Override
            public byte[] getBody()
            {
                if(nPostParam == 1)
                {
                    Map<String,String> params= getParams();
                    if (params != null && params.size() > 0)
                    {
                        return encodeParameters(params, getParamsEncoding());
                    }
                    return null;
                }
                else
                {
                    return a_byParam;
                }
            }

            @Override
            protected Map<String, String> getParams()
            {
                return h_tPost;
            }

            @Override
            public Map<String, String> getHeaders()
            {
                return h_tHeaders;
            }
        };
        mQueue.add(jksrRequest);
        JKHttpSocketResult jkhsrReturn;
        try
        {
            // Blocks the calling thread for at most 2000 ms whatever nTimeout holds.
            byte[] bData = future.get(2000, TimeUnit.MILLISECONDS);
            // Code 0 marks success; response bytes are also given as text through JKConvert.
            jkhsrReturn = new JKHttpSocketResult(0);
            try {
                jkhsrReturn.SetResult(jksrRequest.getHeaders(),JKConvert.toString(bData),bData);
            } catch (AuthFailureError authFailureError) {
                //获取Head失败时返回空Head
                jkhsrReturn.SetResult(new HashMap<String, String>(),JKConvert.toString(bData),bData);
            }
        }
        catch (InterruptedException | ExecutionException e)
        {
            // A Volley error reaches here wrapped in ExecutionException, so every HTTP or
            // connection failure becomes -2 and no status code is passed on.
            jkhsrReturn = new JKHttpSocketResult(-2);
        }
        catch (TimeoutException e)
        {
            // Only the 2000 ms wait expiring gives -3.
            jkhsrReturn = new JKHttpSocketResult(-3);
        }
        return jkhsrReturn;
    }

    /**
     此函数停止接收数据<br />
     *此函数执行后将不会在接收数据<br />
     *如果当前请求已被取消，则无效<br />
     */
    public void StopSend()
    {
        // Acts on the most recent request from either send method; a request that is already
        // cancelled is skipped, so -4 is reported at most once per request.
        if(jksrRequest != null)
        {
            if(!jksrRequest.isCanceled())
            {
                jksrRequest.cancel();
                // m_Listener is only set by SendAsync, so a request started by Send never gets
                // -4.
                if(m_Listener != null)
                {
                    m_Listener.ReciveFaild(-4);
                }
            }
        }
    }

    /**
     此函数设置缓存<br />
     * 相关方法:SetUseCache
     * @param bData 要缓存的返回数据
     */
    public synchronized void SaveCache(byte[] bData)
    {
        //该函数用于存储缓存数据
        try
        {
            // Synchronized so concurrent worker threads of this instance write cache files one at
            // a time. The key is built exactly as in the SendAsync lookup, so both must change
            // together.
            byte[] a_byKey = jksrRequest.getBody();
            if(a_byKey == null)
            {
                a_byKey = JKConvert.toByteArray("null");
            }
            String tKEY_String = JKConvert.toString(JKEncryption.Base64Encryptor(a_byKey));
            JKConfig jkcConfig= new JKConfig(JKFile.GetPublicCachePath() + "/JKCache/JKHttpSocket/cache/" + JKEncryption.MD5_32(tUrl + tKEY_String));
            // Response bytes are stored as Base64 text under the Base64 body key in the JKConfig
            // file.
            String tVALUE_String = JKConvert.toString(JKEncryption.Base64Encryptor(bData));
            jkcConfig.Set(tKEY_String,tVALUE_String);
        }
        catch (AuthFailureError e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Converts <code>params</code> into an application/x-www-form-urlencoded encoded string.
     */
    private byte[] encodeParameters(Map<String, String> params, String paramsEncoding)
    {
        // Builds "key=value&" for each entry in HashMap iteration order, keeping the trailing
        // ampersand; e.g. {a: "1 2"} becomes "a=1+2&" because URLEncoder turns a space into '+'.
        StringBuilder encodedParams = new StringBuilder();
        try
        {
            for (Map.Entry<String, String> entry : params.entrySet())
            {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        }
        catch (UnsupportedEncodingException uee)
        {
            // The checked encoding exception is rethrown unchecked, so getBody needs no throws
            // clause.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }
}
