/*
 * Runs a blocking TCP server that serves one client at a time and reads its stream in chunks into
 * a buffer. Each chunk goes, with its byte count, to the listener set through SetUpdate. Start
 * loops until accept fails, for example when Stop closes the server socket from another thread.
 */
package com.dalbeto.socket;

import com.dalbeto.callback.JKServerLinstener;
import com.dalbeto.debug.JKLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

/**
 * <h1>JKServerSocket</h1>
 * <p>
 * 基于TCP协议的服务类, 服务器使用
 *<pre/>
 * 	SetUpdate方法接口
 * 		设置开放给外部的接口，这样有数据的时候可以及时反馈给外部
 *
 * 	Start方法接口
 * 		启动服务器
 * 		注意：启动后, 会造成线程阻塞, 所以, 使用的时候. 应该避免造成UI假死
 *
 * 	Stop方法接口
 * 		停止服务器
 * </pre>
 *
 */
public class JKServerSocket implements JKServerLinstener{
    private ServerSocket ssServer; //服务器

    private JKServerLinstener m_UpdateListener; //更新消息的监听

    /**
     * If binding fails, ssServer stays null, so Start returns at once and Stop does nothing.
     */
    public JKServerSocket(int nPort){
        try {
            ssServer = new ServerSocket(nPort);
        } catch (IOException e) {
            JKLog.ErrorLog("实例化服务器套接字失败.原因为"+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 启动服务器
     */
    public void Start(){
        if(ssServer != null){
            try {
                // The next accept waits until the current client ends its stream or a read fails.
                while(true) {
                    /**
                     * 接受客户端的连接
                     */
                    Socket stClinet = ssServer.accept();
                    try {

                    /**
                     * 获取客户端的数据
                     */
                    int nSize = 0;
                    InputStream isInputStream = stClinet.getInputStream();
                    byte[] bBuffer = new byte[350*1024];
                    while ((nSize = isInputStream.read( bBuffer)) != -1){
                        if(m_UpdateListener != null){
                            // The same array is passed on every chunk, so the listener must copy
                            // any bytes it keeps and use only the first nSize.
                            m_UpdateListener.Recive( bBuffer,nSize);
                        }
                        Arrays.fill( bBuffer, (byte) 0);
                    }
                    } catch (IOException e) {
                        JKLog.ErrorLog("读取客户端数据失败.原因为"+e.getMessage());
                        e.printStackTrace();
                    } finally {
                        // Closing in finally frees the client socket even after a failed read, so
                        // the loop can go on.
                        try { stClinet.close(); } catch (IOException e) { e.printStackTrace(); }
                    }
                }
            } catch (IOException e) {
                JKLog.ErrorLog("接受ServerSocket失败.原因为"+e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止服务器
     */
    public void Stop(){
        try {
            if(ssServer != null && !ssServer.isClosed()){
                ssServer.close();
            }
        } catch (IOException e) {
            JKLog.ErrorLog("停止ServerSocket失败.原因为"+e.getMessage());
            e.printStackTrace();
        }
    }
    /**
     * Empty, so this class ignores data passed to it as a listener.
     */
    @Override
    public void Recive( byte[] bBuffer, int nSize) {

    }

    public void SetUpdate( JKServerLinstener l) {
        m_UpdateListener = l;
    }
}
