/*
 * Plays a live network stream and turns its frames into snapshots and thumbnails. start stores the
 * surface, moves to the start state and has the NetSDK engine begin live streaming for the stored
 * Uri, while a 40-second timer waits for the first shown frame. Stream blocks arrive through
 * onDataCallback: a type-1 block is the stream header and opens a decoder port on the shared
 * Player, and every other block is fed into that port with bounded retries. The player's onDisplay
 * callback marks the first frame, cancels the timer and reports START_PLAY_SUCCESS, and stop
 * releases recording, engine, timer and port in turn. Pause, resume, speed and seek calls always
 * throw code 2.
 */
package com.mobile.mediaplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.mobile.exception.DNetSDKException;
import com.mobile.exception.MediaPlayerException;
import com.mobile.exception.PNetSDKException;
import com.mobile.exception.PlayerException;
import com.mobile.netSDK.DataAndMessageCallback;
import com.mobile.netSDK.NetSDKEngine;
import com.mobile.netSDK.NetSDKEngineFactory;
import com.mobile.util.CLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

/**
 * Live-view player that bridges the NetSDK engine, which delivers header and stream blocks, and
 * the Player decoder, which renders them on a SurfaceView and reports rendered frames back through
 * onDisplay.
 */
class Live extends MediaPlayer implements DataAndMessageCallback, PlayerCallBack.PlayerDisplayCB {

    private final String TAG = getClass().getSimpleName();

    /**
     * Port value meaning no decoder port is open; closePlayer and a failed setStreamOpenMode put
     * mPlayerPort back to it, and checkPlayerHandle rejects it with code 4.
     */
    protected final int ERROR_HANDLE = -1;
    
    //传入流的次数
    private final int INPUT_STREAM_TIME = 15;

    //存储缩录目录
    private final String THUMBNAILDIR = "thumbnails";
    
    //PTZ功能不支持
    private final String NOT_SUPPORTED_OPERATION = "Not supported operation!";
    
    //缩率图的默认宽
    private final int THUMBNAIL_PICTURE_WIDTH = 88;
    
    //缩率图的默认高
    private final int THUMBNAIL_PICTURE_HEIGHT = 72;
    
    //开始状态
    protected final int MEDIAPLAYER_STATE_STATE = 0;
    
    //停止状态
    protected final int MEDIAPLAYER_STOP_STATE = 1;
    
    //播放器缓存5M
    private final int MEDIAPLAYER_BUFFER_CAPACITY = 5 * 1024 * 1024;
    
    //JPG图片质量
    private final int PICTURE_QUALITY = 100;
    
    //等待时间
    protected final int WAITTING_TIME = 10;
    
    //建立默认的播放口
    protected int mPlayerPort = -1;

    //播放器端硬解码
    protected int mOpenHardDecode;
    
    //流数据传的次数
    private int mStreamInputTimes = INPUT_STREAM_TIME;
    
    //当前调用的接口 url
    private Uri mUri = null;
    
    //播放器
    protected Player mPlayerHandle = null;
    
    //播放器的视频显示窗口
    private SurfaceView mPlayerView = null;
    
    //当前MediaPlayer的状态
    protected int mMediaPlayerState = MEDIAPLAYER_STOP_STATE;
    
    //设置播放状态(正在播放还是停止播放)
    protected boolean mIsOnPlay = false;
    
    //播放窗口是否销毁
    private boolean mPlayerSurfaceDestroyMark = false;
    
    //图片尺寸
    private int mPictureSize = 0;
    
    //用来计算码流
    private long mStreamDataBlock = 0;
    
    //缩略图的位置
    private File mPicThumbnailFile = null;
    
    //原始的图片文件
    private File mPictureFile = null;
    
    //NetSDK的访问句柄
    protected NetSDKEngine mNetSDKEngine = null;
    
    //信息回调
    protected MediaPlayerMessageCallback mMessageCallback = null;

    //首帧的时候就算开始播放
    protected boolean mIsFirstFrameDraw = false;
    
    /**
     * Set true by stop and false by start; processStreamData checks it on every retry pass, so a
     * block still being fed stops being fed once stop begins.
     */
    protected boolean mIsProcessStop = false;
        
    /**
     * Static, so setRecordSaveDivide on any instance changes the value seen by every instance; the
     * default is 524288000 bytes.
     */
    protected static int DIVIDE_LENGTH = 500 * 1024 * 1024;//分割文件大小，默认为500M
    
    /**
     * Thumbnail fields are overwritten at the start of each capture call, before the image is
     * fetched, so they hold the latest request even when that capture then fails.
     */
    protected String mThumbnailPicturePath;//缩略图的路径
    protected String mThumbnailPictureName;//缩略图的名称
    protected int mThumbnailPictureWidth;//缩略图的宽度
    protected int mThumbnailPictureHeight;//缩略图的高度
    protected String mOriginalPicturePath;//原始图片的路径
    protected String mOriginalPictureName;//原始图片名称
    /**
     * Passed to Timer.schedule as a one-shot delay in milliseconds, so the timeout task runs at
     * most once per start.
     */
    private final static long DISPLAY_TIMEOUT=40000;  //启动计时器，如果解码超过40s没有等到回调第一帧，则认为非正常解码。
    /**
     * Created lazily by checkDisplayTimer and cancelled and nulled by stopCheckDisplayTimer, so
     * each start that reaches startNetSDK gets a fresh Timer.
     */
    private Timer mDisplayTimer;//解码超时计时器
    /**
     * Set true by the first onDisplay and read by the timeout task; stopCheckDisplayTimer resets
     * it to false.
     */
    private  boolean mIsDisplaySuccess; //是否成功回调第一帧
    /**
     * @param uri 拼接的访问URL
     * @throws MediaPlayerException
     */
    protected Live(Uri uri) throws MediaPlayerException {
        // All setup is in initialize, so a bad Uri, a missing Player or a missing engine fails
        // construction with a MediaPlayerException.
        initialize(uri);
    }
    
    /**
     * Checks run in a fixed order with distinct codes: null Uri gives 6, no Player instance gives
     * 3, no engine gives 5. Only when all pass is this object registered as the engine's data and
     * message listener.
     */
    private void initialize(Uri uri) throws MediaPlayerException {
        if(null == uri) {
            CLog.d(TAG, "initialize() null == uri");
            throw new MediaPlayerException("initialize() Uri is null!", 6);
        }
        mUri = uri;
        mPlayerHandle = Player.getInstance();
        if(null == mPlayerHandle) {
            throw new MediaPlayerException("initialize() Player handle is null!", 3);
        }

        // The factory picks the engine from the Uri; a null result is caught by the next check
        // before the listener is set on it.
        mNetSDKEngine = NetSDKEngineFactory.createNetSDKEngine(uri);
        
        checkNetSDKHandle();
        
        //设置消息回调函数
        mNetSDKEngine.setDataAndMessageListener(this);
        CLog.d(TAG, "initialize() success");
    }
    
    /**
     * Acts only from the stop state and otherwise returns without error or effect. The state is
     * moved to start before the surface check so that every failure path can roll it back to stop.
     */
    @Override
    public synchronized void start(SurfaceView surfaceView) throws DNetSDKException,
            MediaPlayerException, PNetSDKException {
    	
        // The one-pass do-while lets break leave the method early without throwing when the player
        // is not stopped.
        do {
            //停止状态才能进行操作
            if(!checkIsStopState()) {
            	CLog.e(TAG, "start(), not stop state");
                break;
            }
            // Cleared so that stream blocks arriving after this start are fed to the decoder again
            // after an earlier stop set it.
            mIsProcessStop = false;
            //设置开始播放状态
            setStartState();
            
            // A null surface undoes the state change and cancels any display timer, then fails
            // with code 1, leaving the player startable again.
            if(null == surfaceView) {
                //重置当前状态
                setStopState();
                stopCheckThread();
                CLog.e(TAG, "start(), live start failed");
                throw new MediaPlayerException("start() live start failed!", 1);
            }
            mPlayerView = surfaceView;

            // Each exception type from startNetSDK gets the same rollback (stop state, timer
            // cancelled) before it is rethrown, so a later start call passes the stop-state check.
            try {
                startNetSDK();
            } catch (DNetSDKException ex) {
                //重置当前状态
                setStopState();
                stopCheckThread();
            	throw ex;
            } catch (PNetSDKException ex) {
                //重置当前状态
                setStopState();
                stopCheckThread();
            	throw ex;
            } catch (MediaPlayerException ex) {
                //重置当前状态
                setStopState();
                stopCheckThread();
            	throw ex;
            }
        }while(false);
    }
    
    /**
     * Only cancels the first-frame timeout timer; start calls it on each failure path.
     */
    public void stopCheckThread() {
        stopCheckDisplayTimer();

    }
    
    /**
     * Stores the new Uri before the state check, so the Uri is replaced even when the player is
     * already running and the call then does nothing else. In the stop state it follows the same
     * rollback rules as the one-argument start.
     */
    @Override
    public void start(SurfaceView surfaceView, Uri path) throws MediaPlayerException,
    PlayerException, PNetSDKException, DNetSDKException {
    	
        mUri = path;
        
        if (checkIsStopState()) {
            mIsProcessStop = false;
            setStartState(); 
            if(null == surfaceView) {
                //重置当前状态
                setStopState();
                stopCheckThread();
                throw new MediaPlayerException("start() live start failed!", 1);
            }
            mPlayerView = surfaceView;
            
            try {
                startNetSDK();
            } catch (DNetSDKException ex) {
                //重置当前状态
                setStopState();
                stopCheckThread();
                throw ex;
            } catch (PNetSDKException ex) {
                //重置当前状态
                setStopState();
                stopCheckThread();
                throw ex;
            } catch (MediaPlayerException ex) {
                //重置当前状态
                setStopState();
                stopCheckThread();
                throw ex;
            }
        }
    }
    
    /**
     * The listener is set again because stop clears it. The timeout is armed before liveStart so
     * it also covers connection time, not only decoding.
     */
    protected void startNetSDK() throws DNetSDKException, PNetSDKException, MediaPlayerException {
        checkNetSDKHandle();
        mNetSDKEngine.setDataAndMessageListener(this);
        checkDisplayTimer();
        mNetSDKEngine.liveStart(mUri);
    }

     /**
     * 开启解码超时检测timer，启动计时器 ，如果解码超过40s没有等到回调第一帧，则认为非正常解码，
     * 回调非正常处理
     */
    public void checkDisplayTimer() {
        CLog.d(TAG, "checkDisplayTimer() is call");
        // A new Timer is needed after each stopCheckDisplayTimer, because that method cancels and
        // drops the old one.
        if(null==mDisplayTimer){
            mDisplayTimer = new Timer();
        }
        // Runs once on the Timer's thread after 40000 ms; if no frame has set mIsDisplaySuccess by
        // then, DISPLAY_TIMEOUT is sent to the registered callback, if any.
        mDisplayTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                CLog.d(TAG, "checkDisplayTimer() is run");
                CLog.d(TAG, "checkDisplayTimer() is mIsOnPlay:"+mIsOnPlay);
                if (!mIsDisplaySuccess) {
                    CLog.d(TAG, "checkDisplayTimer() is DISPLAY_TIMEOUT");
                    if (mMessageCallback != null) {
                        mMessageCallback.onMessageCallback(MediaPlayer.DISPLAY_TIMEOUT, 0, 0);
                    }
                }
            }
        }, DISPLAY_TIMEOUT);
    }
    
    
    /**
     * mIsProcessStop is set before the state check so any feeding loop exits even if the state is
     * already stop. Teardown order: recording, engine, timeout timer, byte counter, decoder port,
     * play flag and state. The caller's callback and the engine listener are cleared last, so no
     * further messages reach the caller after stop.
     */
    @Override
    public synchronized void stop() {
        mIsProcessStop = true;
        if(!checkIsStopState()) {
    	    //stop　record
    	    stopRecord();
            
            //停止NetSDK实例
            stopNetSDK();
            stopCheckDisplayTimer();
            
            //清空码流
            cleanStreamRate();
            
            closePlayer();
            
            //设置播放状态
            mIsOnPlay = false;
            
            //设置停止状态
            setStopState();

            mPlayerView = null;
            // Because setMessageCallback only assigns when this field is null, clearing it here
            // lets the next session register a new callback.
            mMessageCallback = null;
            
            //设置消息回调函数清空
            if(mNetSDKEngine != null) {
                mNetSDKEngine.setDataAndMessageListener(null);
            }
        }
    }
    
    /**
     * A missing engine is only logged, so stop carries on with the remaining teardown.
     */
    protected void stopNetSDK() {
        try {
            checkNetSDKHandle();
            mNetSDKEngine.liveStop();
        } catch (MediaPlayerException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Live streams support no pause, resume, speed or seek; each of those calls throws code 2.
     */
    @Override
    public void resume() throws MediaPlayerException, DNetSDKException, PNetSDKException, PlayerException {
        throw new MediaPlayerException(NOT_SUPPORTED_OPERATION, 2);
    }

    @Override
    public void pause() throws MediaPlayerException, PlayerException,
            DNetSDKException, PNetSDKException {
        throw new MediaPlayerException(NOT_SUPPORTED_OPERATION, 2);
    }

    /**
     * Needs an open port (code 4 otherwise). For decoder type 0 the new holder is attached as
     * window and display region, and a region failure throws with the player's last error. For any
     * other decoder type, play is called again with the holder.
     */
    @Override
    public void createViewSurface(SurfaceHolder surfaceHolder) throws PlayerException, MediaPlayerException {
        mPlayerSurfaceDestroyMark = false;
        
        checkPlayerHandle();
        
        if(mPlayerHandle.getDecoderType(mPlayerPort) == 0) {
            mPlayerHandle.setVideoWindow(mPlayerPort, 0, surfaceHolder);
            boolean ret = mPlayerHandle.setDisplayRegion(mPlayerPort, 0, null, surfaceHolder, 1);
            if(!ret) {
                throw new PlayerException("player setDisplayRegion failed and ErrorCode: ", 
                                            mPlayerHandle.getLastError(mPlayerPort));
            }
        } else {
            mPlayerHandle.play(mPlayerPort, surfaceHolder);
        }
    }

    @Override
    public void destroyViewSurface() {
        // The mark is set before the port check so processStreamData stops feeding data even when
        // no port is open and the detach below is skipped.
        mPlayerSurfaceDestroyMark = true;
        
        try {
            checkPlayerHandle();
            mPlayerHandle.setVideoWindow(mPlayerPort, 0, null);
            mPlayerHandle.setDisplayRegion(mPlayerPort, 0, null, null, 1);
        } catch (MediaPlayerException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void fast() throws MediaPlayerException, DNetSDKException,
            PNetSDKException {
        throw new MediaPlayerException(NOT_SUPPORTED_OPERATION, 2);
    }

    @Override
    public void slow() throws MediaPlayerException, DNetSDKException,
            PNetSDKException {
        throw new MediaPlayerException(NOT_SUPPORTED_OPERATION, 2);
    }
    
    @Override
    public void setPlayPosition(float fProgress) throws MediaPlayerException {
        throw new MediaPlayerException(NOT_SUPPORTED_OPERATION, 2);
    }

    @Override
    protected float getPlayPosition() throws MediaPlayerException, DNetSDKException {
        throw new MediaPlayerException(NOT_SUPPORTED_OPERATION, 2);
    }

    /**
     * Needs the first frame shown (code 19) and an open port. The player's month is one-based, so
     * the value 3 is stored as Calendar index 2, which is March; all other fields are copied
     * unchanged.
     */
    @Override
    public Calendar getOSDTime() throws MediaPlayerException, PlayerException {
        checkIsOnPlay();
        
        checkPlayerHandle();
        
        Player.MPSystemTime player_time = new Player.MPSystemTime();
        boolean ret = mPlayerHandle.getSystemTime(mPlayerPort, player_time);
        if (!ret) {
            throw new PlayerException("getSystemTime() failed!", mPlayerHandle.getLastError(mPlayerPort));
        }

        Calendar systemTime = Calendar.getInstance();
        systemTime.set(Calendar.YEAR, player_time.year);
        systemTime.set(Calendar.MONTH, player_time.month - 1);
        systemTime.set(Calendar.DAY_OF_MONTH, player_time.day);
        systemTime.set(Calendar.HOUR_OF_DAY, player_time.hour);
        systemTime.set(Calendar.MINUTE, player_time.min);
        systemTime.set(Calendar.SECOND, player_time.sec);
        systemTime.set(Calendar.MILLISECOND, player_time.ms);
        return systemTime;
    }

    /**
     * Order matters: the JPEG is fetched before any file is created, so a failed grab (code 13)
     * leaves no file. A create failure gives code 9, and a write failure deletes the created file
     * and gives code 10.
     */
    @Override
    public synchronized void capture(String path, String name) throws PlayerException, MediaPlayerException {
        mOriginalPicturePath = path;
        mOriginalPictureName = name;
        byte[] byte_jpg = getPictureOnJPEG();
        if (byte_jpg == null || byte_jpg.length == 0) {
            throw new MediaPlayerException("MediaPlayer get picture data error!", 13);
        }

        boolean ret = createPictureFile(path, name);
        if (!ret) {
            throw new MediaPlayerException("MediaPlayer capture failed!", 9);
        }
        ret = writePictureToFile(byte_jpg, byte_jpg.length);
        if (!ret) {
            removePictureFile();
            throw new MediaPlayerException("MediaPlayer capture failed!", 10);
        }
    }

    @Override
    public synchronized File captureThumbnailPicture(String path, String name) throws PlayerException, MediaPlayerException {
        mThumbnailPicturePath = path;
        mThumbnailPictureName = name;
        byte[] byte_jpg = getPictureOnJPEG();
        
        if (byte_jpg == null || byte_jpg.length == 0) {
            throw new MediaPlayerException("MediaPlayer get picture data error!", 13);
        }
        
        boolean ret = createThumbnailFile(path, name);
        if (!ret) {
            throw new MediaPlayerException("MediaPlayer capture thumbail pic failed!", 11);
        }
        
        ret = writeThumbnailPictureToFile(byte_jpg, byte_jpg.length);
        if (!ret) {
            removeThumbnailFile();
            throw new MediaPlayerException("MediaPlayer capture thumbail pic write failed!", 12);
        }
        
        return mPicThumbnailFile;
    }

    @Override
    /*
     * 用户可以自定义指定的path,处理缩率图
     */
    public synchronized File captureThumbnailPicture(String path, String name, int width, int height) throws PlayerException, MediaPlayerException {
        mThumbnailPicturePath = path;
        mThumbnailPictureName = name;
        mThumbnailPictureWidth = width;
        mThumbnailPictureHeight = height;
        byte[] byte_jpg = getPictureOnJPEG();
        
        if (byte_jpg == null || byte_jpg.length == 0) {
            throw new MediaPlayerException("MediaPlayer get picture data error!", 13);
        }
        
        boolean ret = createThumbnailFile(path, name);
        if (!ret) {
            throw new MediaPlayerException("MediaPlayer capture thumbail pic failed!", 11);
        }
        
        ret = writeThumbnailPictureToFile(byte_jpg, byte_jpg.length, width, height);
        
        if (!ret) {
            removeThumbnailFile();
            throw new MediaPlayerException("MediaPlayer capture thumbail pic write failed!", 12);
        }
        return mPicThumbnailFile;
    }

    /**
     * 获取图片的二进制数组
     * @return 图片的二进制数组
     * @throws PlayerException
     * @throws MediaPlayerException
     */
    private byte[] getPictureOnJPEG() throws PlayerException, MediaPlayerException {
        byte[] byte_jpg = new byte[] {};
        
        checkPlayerHandle();
        
        int iPicSize = getPictureSize();
        if (iPicSize <= 0) {
            return new byte[] {};
        }
        
        try {
            // A large frame can make this allocation fail; the OutOfMemoryError is caught and
            // reported as an empty picture instead of ending the process.
            byte_jpg = new byte[iPicSize];
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            //防止OOM
            return new byte[] {};
        }

        Player.MPInteger mpInteger = new Player.MPInteger();
        boolean ret = mPlayerHandle.getJPEG(mPlayerPort, byte_jpg, iPicSize, mpInteger);
        if (!ret) {
            throw new PlayerException("getPictureOnJPEG() Player getJPEG failed!", 
                                       mPlayerHandle.getLastError(mPlayerPort));
        }

        // For example, a 1920 by 1080 frame gives a 6220800-byte buffer; if getJPEG reports
        // 250000, only those 250000 bytes are returned.
        int iJPEGLength = mpInteger.value;
        if(iJPEGLength <= 0) {
            return new byte[] {};
        }
        // The wrap starts at offset 0 with the JPEG length as its limit, so get fills the new
        // exact-size array with just the valid prefix.
        ByteBuffer bjpg = ByteBuffer.wrap(byte_jpg, 0, iJPEGLength);
        if(null == bjpg) {
            return new byte[] {};
        }
        //只取JPEG的有效数据
        byte_jpg = new byte[iJPEGLength];
        bjpg.get(byte_jpg);
        return byte_jpg;
    }

    /**
     * 获取当前播放的图片大小
     * @return 图片大小
     * @throws PlayerException
     * @throws MediaPlayerException 
     */
    private int getPictureSize() throws PlayerException, MediaPlayerException {
        checkPlayerHandle();
        
        Player.MPInteger width = new Player.MPInteger();
        Player.MPInteger height = new Player.MPInteger();
        boolean ret = mPlayerHandle.getPictureSize(mPlayerPort, width, height);
        if (!ret) {
            throw new PlayerException("Player getPictureSize failed!", mPlayerHandle.getLastError(mPlayerPort));
        }
        mPictureSize = width.value * height.value * 3;
        return mPictureSize;
    }
    
    /**
     * 创建保存文件的目录的地址
     * @param path  文件保存的路径地址
     * @return 创建保存文件的目录的地址
     */
    private String createFileDir(String path) {
        File fDir = null;
        if(path == null || path.equals("")) {
            return "";
        }
        
        try {
            fDir = new File(path);
            if(null != fDir && !fDir.exists()) {
                fDir.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        Log.e(TAG, "Picture path: " + path);
        return fDir.getAbsolutePath();
    }
    
    /**
     * 获得自定义的文件名称
     * @param name  文件的自定义名称
     * @return 获得自定义的文件名称
     */
    private String getFileName(String name) {
        String sFileName = "";
        Calendar calendar = Calendar.getInstance();
        if(calendar == null) {
            return sFileName;
        }
        sFileName = String.format("%04d%02d%02d%02d%02d%02d%03d", calendar.get(Calendar.YEAR),
                                  calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                                  calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                                  calendar.get(Calendar.SECOND), calendar.get(Calendar.MILLISECOND));

        return sFileName + "_" + name;
    }
    
    /**
     * 创建保存文件的目录的地址
     * @param path  指定的路径路径
     * @return 是否创建成功
     */
    private boolean createPictureFile(String path, String name) {
        if(path == null || name == null || path.equals("") || name.equals("")) {
            return false;
        }
        
        String fileDir = createFileDir(path);
        
        if(null == fileDir || fileDir.equals("")) {
            return false;
        }
        
        try {
            mPictureFile = new File(fileDir + File.separator + name);
            
            if(null != mPictureFile && !mPictureFile.exists()) {
                mPictureFile.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
            removePictureFile();
            return false;
        }
        return true;
    }

    /**
     * 移除文件
     */
    private void removePictureFile() {
        try {
            if(null != mPictureFile) {
                mPictureFile.delete();
                mPictureFile = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建缩率图文件
     * @param path 路径
     * @param name  名称
     * @return  是否创建成功
     */
    private boolean createThumbnailFile(String path, String name) {
        if(path == null || name == null || path.equals("") || name.equals("")) {
            return false;
        }
        
        String fileDir = createFileDir(path);

        if(null == fileDir || fileDir.equals("")) {
            return false;
        }
        
        try {
            File fDir = new File(fileDir);
            if(null != fDir && !fDir.exists()) {
                fDir.mkdirs();
            }
            mPicThumbnailFile = new File(fDir.getAbsolutePath() + File.separator + name);
            
            if(null != mPicThumbnailFile && !mPicThumbnailFile.exists()) {
                mPicThumbnailFile.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
            removeThumbnailFile();
            return false;
        }
        return true;
    }

    /**
     * 移除缩率图文件
     */
    private void removeThumbnailFile() {
        try {
            if(null != mPicThumbnailFile) {
                mPicThumbnailFile.delete();
                mPicThumbnailFile = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 把图片写入文件
     * @param picData 作为图片数据
     * @param picDataLength 图片的长度
     * @return 是否创建成功
     */
    private boolean writePictureToFile(byte[] picData, int picDataLength) {
        // Writes the first picDataLength bytes. On any exception the stream is closed, the file is
        // deleted and mPictureFile is cleared, so a failed capture leaves no partial JPEG behind.
        if(null == picData || picDataLength <= 0 || mPictureFile == null) {
            return false;
        }
        
        FileOutputStream fOut = null;
        try {
            if(!mPictureFile.exists()) {
                mPictureFile.createNewFile();
            }
            Log.e(TAG, "mPicPath: " + mPictureFile.getAbsolutePath());
            fOut = new FileOutputStream(mPictureFile);  
            fOut.write(picData, 0, picDataLength);
            fOut.flush();  
            fOut.close();  
        } catch (Exception e) {
            e.printStackTrace();
            closeStream(fOut);
            mPictureFile.delete();
            mPictureFile = null;
            return false;
        }
        
        return true;
    }
    
    /**
     * 写缩率图片文件
     * @param thumbnailPic   图片的原始二进制
     * @param picDataLength  图片的长度
     * @return  返回是否成功
     */
    private boolean writeThumbnailPictureToFile(byte[] thumbnailPic, int picDataLength) {
        
        if(null == thumbnailPic || picDataLength <= 0 || mPicThumbnailFile == null) {
            return false;
        }
        Bitmap bitmap = getThumbailBitmap(thumbnailPic, picDataLength);
        if(null == bitmap) {
            return false;
        }
        
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(mPicThumbnailFile);  

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            
            fOut.flush();  
            fOut.close();  
        } catch (Exception e) {
            e.printStackTrace();
            closeStream(fOut);
            removeThumbnailFile();
            return false;
        }
        return true;
    }
    
    /**
     * 写缩率图片文件
     * @param thumbnailPic   图片的原始二进制
     * @param picDataLength  图片的长度
     * @param width  宽度
     * @param height  高度
     * @return  返回是否成功
     */
    private boolean writeThumbnailPictureToFile(byte[] thumbnailPic, int picDataLength, int width, int height) {
        if(null == thumbnailPic || picDataLength <= 0 || mPicThumbnailFile == null) {
            return false;
        }
        
        Bitmap bitmap = getThumbailBitmap(thumbnailPic, picDataLength, width, height);
        if(null == bitmap) {
            return false;
        }
        
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(mPicThumbnailFile);  
            
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            
        } catch (Exception e) {
            e.printStackTrace();
            
            removeThumbnailFile();
            return false;
            
        }finally{
            try {
                if (null != fOut) {
                    fOut.flush();
                    fOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }  
            // The bitmap was created for this call only, so its pixel memory is freed here once it
            // is written.
            bitmap.recycle();
        }
        
        return true;
    }
    
    /**
     * Used on error paths, where the stream may be null or half-written; a close error is logged
     * so cleanup goes on.
     */
    private void closeStream(FileOutputStream fOut) {
        if (null != fOut) {
            try {
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The sample size is the integer part of the square root of the ratio between the frame size
     * and 88 * 72 * 3, minus 0.5. For example, a 704 by 576 frame gives 1216512 / 19008 = 64, sqrt
     * is 8, 8 - 0.5 = 7.5, cast to 7. A frame smaller than the target gives ratio 0 and |0 - 0.5|
     * casts to 0, so it decodes at full size. The decoded image is then scaled with filtering to
     * exactly 88 by 72.
     */
    private Bitmap getThumbailBitmap(byte[] bitmapByteArray, int bitmapDataLength) {
        Bitmap bmp = null;
        if(null != bitmapByteArray && bitmapByteArray.length > 0) {
            BitmapFactory.Options tempOptions = new BitmapFactory.Options();  
            
            tempOptions.inSampleSize = (int)Math.abs(Math.sqrt(mPictureSize / (THUMBNAIL_PICTURE_WIDTH * THUMBNAIL_PICTURE_HEIGHT * 3)) - 0.5);
            bmp = Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(bitmapByteArray, 0, bitmapDataLength, tempOptions), THUMBNAIL_PICTURE_WIDTH, THUMBNAIL_PICTURE_HEIGHT, true);
            
            if(null == bmp) {
                return null;
            }
        }
        return bmp;
    }
    
    /**
     * Same sample-size formula with the caller's size. For example, 1920 by 1080 into 176 by 144
     * gives 6220800 / 76032 = 81 by integer division, sqrt 9, minus 0.5 is 8.5, cast to 8. The
     * decoded image is scaled, then drawn onto a new white canvas of that size, and all bitmaps
     * other than the result are recycled.
     */
    private Bitmap getThumbailBitmap(byte[] bitmapByteArray, int bitmapDataLength, int width, int height) {
        Bitmap newbmp  = null;
        
        if(null != bitmapByteArray && bitmapByteArray.length > 0) {
            //缩放处理
            BitmapFactory.Options tempOptions = new BitmapFactory.Options();  
            
            tempOptions.inSampleSize = (int)Math.abs(Math.sqrt(mPictureSize / (width * height * 3)) - 0.5);
            Bitmap bmp = BitmapFactory.decodeByteArray(bitmapByteArray, 0, bitmapDataLength, tempOptions);
            Bitmap scaleBmp = Bitmap.createScaledBitmap(bmp, width, height, true);
            
            // createScaledBitmap can return the source object itself, so the decoded bitmap is
            // recycled only when it is a different object from the scaled one.
            if (scaleBmp != bmp) {
                bmp.recycle();
            }
            
            if(null == scaleBmp) {
                return null;
            }
            // 创建一个大小相同的bitmap，把缩放后的bitmap画到新的bitmap上
            newbmp = Bitmap.createBitmap(width + 0, height + 0, Bitmap.Config.ARGB_4444);
            if (newbmp == null) {
                //缩放时处理
                if (null != scaleBmp && !scaleBmp.isRecycled()) {
                    scaleBmp.recycle();
                }
                return null;
            }

            Canvas cv = new Canvas(newbmp);
            cv.drawColor(Color.WHITE);

            // 把原来的图画到这个地方
            cv.drawBitmap(scaleBmp, (float) 0, (float) 0, null);
            cv.save(Canvas.ALL_SAVE_FLAG);
            // 存储新合成的图片
            cv.restore();

            // The scaled copy has been drawn into newbmp and is no longer needed; only newbmp is
            // returned to the caller.
            if (null != scaleBmp && !scaleBmp.isRecycled()) {
                scaleBmp.recycle();
            }
        }
        return newbmp;
    }

    /**
     * The current play flag and state are pushed to the engine before recording starts; the engine
     * does the recording, and a false result throws code 8.
     */
    @Override
    public void startRecord(String path, String recordName) throws MediaPlayerException {
        checkNetSDKHandle();
        mNetSDKEngine.setPlayStatus(mIsOnPlay);
        mNetSDKEngine.setMediaPlayerStatus(mMediaPlayerState);
        boolean ret = mNetSDKEngine.startRecord(path, recordName);
        if(!ret) {
            throw new MediaPlayerException("startRecord() NetSDKEngine start record failed!, ", 8);
        }
    }
    
    /**
     * A missing engine is only logged, so stop can call this even when no recording was started.
     */
    @Override
    public void stopRecord() {
        try {
            checkNetSDKHandle();
            mNetSDKEngine.stopRecord();
        } catch (MediaPlayerException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Needs the first frame shown (code 19) and an open port; a playSound failure throws with the
     * player's last error.
     */
    @Override
    public void startAudio() throws PlayerException, MediaPlayerException {
        checkIsOnPlay();
        checkPlayerHandle();
        boolean ret = mPlayerHandle.playSound(mPlayerPort);
        if(!ret) {
            throw new PlayerException("startAudio(): Player playSound failed!",
                                        mPlayerHandle.getLastError(mPlayerPort));
        }
    }
    
    /**
     * stopSound takes no port argument; a not-playing or no-port condition and a false result are
     * logged, never thrown.
     */
    @Override
    public void stopAudio() {
        try {
            checkIsOnPlay();
            checkPlayerHandle();
            boolean ret = mPlayerHandle.stopSound();
            if(!ret) {
                CLog.e(TAG, "stopAudio() Player stop Audio failed!");
            }
        } catch (MediaPlayerException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns the total bytes received since the last stop (each block's length is added in
     * processData and stop resets it), not a per-second rate.
     */
    @Override
    public long getStreamRate() {
        return mStreamDataBlock;
    }
    
    /**
     * Returns 1 from the first rendered frame until stop, 0 otherwise, following mIsOnPlay rather
     * than mMediaPlayerState.
     */
    @Override
    public int getState() {
        return (mIsOnPlay) ? 1 : 0;
    }
    
    /**
     * State values are 0 for started and 1 for stopped; mMediaPlayerState begins at stopped, so
     * the first start call is allowed.
     */
    protected boolean checkIsStartState() {
        return (mMediaPlayerState == MEDIAPLAYER_STATE_STATE);
    }
    
    protected void setStartState() {
        mMediaPlayerState = MEDIAPLAYER_STATE_STATE;
    }
    
    protected boolean checkIsStopState() {
        return (mMediaPlayerState == MEDIAPLAYER_STOP_STATE);
    }
    
    protected void setStopState() {
        mMediaPlayerState = MEDIAPLAYER_STOP_STATE;
    }
    
    /**
     * mIsOnPlay turns true only in onDisplay's first frame, so audio and OSD calls made before the
     * picture appears fail with code 19.
     */
    protected void checkIsOnPlay() throws MediaPlayerException {
        if(!mIsOnPlay) {
            throw new MediaPlayerException("MediaPlayer is not Open.", 19);
        }
    }
    
    protected boolean checkIsSurfaceDestroy() {
        return mPlayerSurfaceDestroyMark;
    }
    
    /**
     * Code 3 for no Player, code 4 for no open port; the port is -1 before the stream header
     * arrives and after each closePlayer.
     */
    protected void checkPlayerHandle() throws MediaPlayerException {
        if(null == mPlayerHandle) {
            throw new MediaPlayerException("Player Handle is null!", 3);
        }

        if(ERROR_HANDLE == mPlayerPort) {
            throw new MediaPlayerException("Player Port error!", 4);
        }
    }
    
    protected void checkNetSDKHandle() throws MediaPlayerException {
        if(null == mNetSDKEngine) {
            throw new MediaPlayerException("NetSDKEngine is null!", 5);
        }
    }
    
    /**
     * Only assigns when no callback is held, so a second registration is ignored until stop clears
     * the field. A null argument is logged and, since the field is then null, leaves it null.
     */
    @Override
    public void setMessageCallback(MediaPlayerMessageCallback mplayerMsgCBEx) throws MediaPlayerException {
        if(null == mplayerMsgCBEx) {
            CLog.e(TAG, "setMessageCallback() messageCallback is null!");
        }
        if (mMessageCallback == null) {
            mMessageCallback = mplayerMsgCBEx;
        }
    }

    @Override
    public void onDataCallback(int dataType, byte[] dataBuffer, int dataLength) {
        //判断回调返回
        processData(dataType, dataBuffer, dataLength);
    }
    
    /**
     * Every block, header included, is added to the byte counter. Type 1 is the stream header and
     * (re)opens the decoder; any other type is fed to the open port. A failed header is reported
     * as START_PLAY_FAILED to the registered callback.
     */
    protected void processData(int dataType, byte[] dataBuffer, int dataLength) {
        //统计数据的码流
        mStreamDataBlock += dataLength;

        switch (dataType) {
            case 1:
                boolean ret = processStreamHeader(dataBuffer, dataLength);
                if (!ret && mMessageCallback != null) {
                    mMessageCallback.onMessageCallback(START_PLAY_FAILED, 0, 0);
                    CLog.e(TAG, "MediaPlayer Header failed!");
                    break;
                }
                CLog.e(TAG, "MediaPlayer Header success!");
                break;
            default:
                //写流数据
                processStreamData(dataBuffer, dataLength);
                break;
        }
    }
    
    /**
     * A header arriving while a port is open first closes that port, so a restarted stream gets a
     * fresh decoder. Success clears mIsFirstFrameDraw so the next rendered frame reports
     * START_PLAY_SUCCESS again.
     */
    protected boolean processStreamHeader(byte[] headerBuffer,
            int headerSize) {
        if (ERROR_HANDLE != mPlayerPort) {
            closePlayer();
        }       

        boolean result = openPlayer(headerBuffer, headerSize, 0);
        if (result) {
            mIsFirstFrameDraw = false;
        }
        return result;
    }

    /**
     * Opens a decoder port in order: get port, set open mode, open stream with the header and a 5
     * MB buffer, apply hard decode, register display callback, play on the surface, set opacity.
     * Hard decode and opacity failures are only logged; the others return false. Only a
     * setStreamOpenMode failure frees the port here; after later failures mPlayerPort keeps the
     * port, which the next closePlayer releases.
     */
    protected boolean openPlayer(byte[] dataBuffer, int dataLength, int playMode) {
        if (dataBuffer == null || dataLength == 0) {
            CLog.e(TAG, "openPlayer() Stream data error");
            return false;
        }
        if (mPlayerHandle == null) {
            CLog.e(TAG, "openPlayer(): Player handle is null!");
            return false;
        }


        // 获取播放端口号
        mPlayerPort = mPlayerHandle.getPort();
        if (ERROR_HANDLE == mPlayerPort) {
            CLog.e(TAG, "openPlayer(): Player port error!");
            return false;
        }

        //设定流打开模式
        boolean ret = mPlayerHandle.setStreamOpenMode(mPlayerPort, playMode);
        if (!ret) {
            int tempErrorCode = mPlayerHandle.getLastError(mPlayerPort);
            //释放获取Port
            mPlayerHandle.freePort(mPlayerPort);
            mPlayerPort =ERROR_HANDLE;
            CLog.e(TAG, "openPlayer(): Player setStreamOpenMode failed!" + tempErrorCode);
            return false;
        }

        //打开码流
        ret = mPlayerHandle.openStream(mPlayerPort, dataBuffer, dataLength,MEDIAPLAYER_BUFFER_CAPACITY); 
        if (!ret) {
            CLog.e(TAG, "openPlayer() mPlayerHandle.openStream failed!"
                    + "Port: " + mPlayerPort + "ErrorCode: " + mPlayerHandle.getLastError(mPlayerPort));
            return false;
        }

        // 设置硬解码
        ret = mPlayerHandle.setHardDecode(mPlayerPort, mOpenHardDecode);
        if (!ret) {
            CLog.e(TAG, "openPlayer() mPlayerHandle.setHardDecode failed!");
        }
        
        //设置显示回调
        ret = mPlayerHandle.setDisplayCB(mPlayerPort, this);
        if (!ret) {
            CLog.e(TAG, "openPlayer() mPlayerHandle.setDisplayCB() failed!");
            return false;
        }

        // The surface comes from start and is null after stop, in which case the port is opened
        // but nothing is played.
        SurfaceHolder mainSurfaceHolder = null;
        if(null != mPlayerView) {
            mainSurfaceHolder = mPlayerView.getHolder();
        }
        //设定播放显示的窗口
        if (null == mainSurfaceHolder) {
            CLog.e(TAG, "openPlayer() mPlayer mainSurface is null!");
            return false;
        }
        ret = mPlayerHandle.play(mPlayerPort, mainSurfaceHolder);
        if(!ret) {
            CLog.e(TAG, "openPlayer() mPlayerHandle.play failed!" + "Port: "
                    + mPlayerPort + "PlayView Surface: " + mainSurfaceHolder);
            return false;
        }

        ret = mPlayerHandle.setWindowTransparency(mPlayerPort, 1.0f);
        if(!ret)  {
            CLog.e(TAG, "openPlayer() mPlayerHandle.setWindowTransparency failed!"
                            + "Port: " + mPlayerPort + "PlayView Surface: " + mainSurfaceHolder);
        }
        return true;
    }

    /**
     * Teardown runs in order: clear the display callback so no onDisplay arrives during teardown,
     * stop, reset hard decode, close the stream, free the port, then set the port to -1. Each
     * step's failure is only logged. With no open port, checkPlayerHandle throws, the exception is
     * printed and nothing else runs.
     */
    protected void closePlayer() {
        try {
            checkPlayerHandle();

            //关闭之前先清除显示回调
            boolean ret = mPlayerHandle.setDisplayCB(mPlayerPort, null);
            if(!ret) {
                CLog.e(TAG, "closePlayer(): Player setDisplayCB null  failed!");
            }

            ret = mPlayerHandle.stop(mPlayerPort);
            if(!ret) {
                CLog.e(TAG, "closePlayer(): Player stop  failed!");
            }

            mPlayerHandle.setHardDecode(mPlayerPort, 0);

            // 关闭码流
            ret = mPlayerHandle.closeStream(mPlayerPort);
            if(!ret) {
                CLog.e(TAG, "closePlayer(): Player closeStream  failed!");
            }
            
            ret = mPlayerHandle.freePort(mPlayerPort);
            if(!ret) {
                CLog.e(TAG, "closePlayer(): Player freePort  failed!");
            }
            
            mPlayerPort = ERROR_HANDLE;
        } catch (MediaPlayerException e) {
            e.printStackTrace();
        }
    }

    // 处理流数据
    protected void processStreamData(byte[] pBuffer, int dwBufSize) {
        if (pBuffer == null || dwBufSize == 0) {
            CLog.e(TAG, "processStreamData() Stream data error");
            return;
        }

        while (true) {
            if(mIsProcessStop) {
            	return;
            }
            //防止前台异常设置为空的时候，写入缓冲区操作
            if (checkIsSurfaceDestroy()) {
                return;
            }
            
            try {
                checkPlayerHandle();
            } catch (MediaPlayerException e) {
                e.printStackTrace();
                return;
            }
            
            boolean ret = mPlayerHandle.inputData(mPlayerPort, pBuffer, dwBufSize);
            if (!ret) {
                mStreamInputTimes--;
                sleep(WAITTING_TIME);
                if(mStreamInputTimes > 0) {
                    continue;
                }
            }
            break;
        }
        mStreamInputTimes = INPUT_STREAM_TIME;
    }
    
    /**
     * Interruption is logged and swallowed, so a retry loop using this keeps going.
     */
    protected void sleep(int mills) {
        try {
            Thread.sleep(mills);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Forwards only the message type; receiver and message data are dropped and both extra
     * arguments are passed as 0.
     */
    @Override
    public void onMessageCallback(int messageType, int receiver, byte[] messageData) {
        if(mMessageCallback != null) {
            mMessageCallback.onMessageCallback(messageType, 0, 0);
        }
    }

    // 清空码流
    private void cleanStreamRate() {
        mStreamDataBlock = 0;
    }

    /**
     * Called for every decoded frame, but only the first one after a header acts: it cancels the
     * timeout, sets the play flag that audio, OSD and getState depend on, and reports
     * START_PLAY_SUCCESS.
     */
    @Override
    public void onDisplay(int port, byte[] data, int width, int height, int exParam1,
            int exParam2, int exParam3, int exParam4) {        
        //去除多次调用时的首次播放成功
        if(!mIsFirstFrameDraw) {
            mIsDisplaySuccess = true;
            // Cancelling here keeps the timeout task from reporting DISPLAY_TIMEOUT once a frame
            // has been shown.
            stopCheckDisplayTimer();
            //第一帧播放的时候为播放成功，返回无错误
            mIsFirstFrameDraw = true;
            mIsOnPlay = true;
            if (null != mMessageCallback) {
            	mMessageCallback.onMessageCallback(START_PLAY_SUCCESS, 0, 0);
            }
        }
    }
    
    public void startTimerForCheckPlayerEnd() {
    	// no need implement
    }

    @Override
    public void startPreRecord(String recordPath, String recordName) throws MediaPlayerException, PlayerException {
        //do nothing
    }
    
    @Override
    public void stopPreRecord() {
       //do nothing
    }

    /**
     * A cancelled java.util.Timer cannot take new tasks, so the field is nulled to make
     * checkDisplayTimer build a new one on the next start.
     */
    @Override
    public void stopCheckDisplayTimer() {
        mIsDisplaySuccess = false;
        CLog.d(TAG, "stopCheckDisplayTimer() is call");
        if (mDisplayTimer != null) {
            mDisplayTimer.cancel();
            mDisplayTimer = null;
        }
    }

    /**
     * Read only in openPlayer, so it applies to the next port opened by a stream header, not to
     * one already open.
     */
    @Override
    public void openHardDecode(int openHardDecode) {
        mOpenHardDecode = openHardDecode;
    }

    /**
     * Returns false without a Player; otherwise passes the current port, which may be -1 when no
     * stream is open, and returns the player's result.
     */
    @Override
    public boolean openIntelligentAnalytics(int analyticsisType, int isOpenIntelligentAnalytics) {
        boolean ret = false;
        if(mPlayerHandle != null) {
            ret = mPlayerHandle.renderPrivateData(mPlayerPort, analyticsisType, isOpenIntelligentAnalytics);
            CLog.d(TAG, "openIntelligentAnalytics() is :" + ret);
        }
        return ret;
    }
    
    /**
     * Besides the superclass update, the static DIVIDE_LENGTH is overwritten, which changes it for
     * every Live instance.
     */
    @Override
    public void setRecordSaveDivide(int length) {
    	super.setRecordSaveDivide(length);
    	DIVIDE_LENGTH = length;
    	
    }

    @Override
    public int  getDecodeType() {
        // Returns 0 when no Player is held; otherwise asks the player about the current port.
        return (mPlayerHandle == null) ? 0 : mPlayerHandle.getDecoderType(mPlayerPort);
    }
}
