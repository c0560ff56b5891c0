package com.ixvivel.gis.layers;

import android.text.TextUtils;

import com.amap.api.maps.model.Tile;
import com.amap.api.maps.model.TileProvider;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Description:自定义图片瓦片
 */
public class BaseTileOverlay implements TileProvider {
    private static final String TAG="BaseTileOverlay";
    private static final int TILE_WIDTH = 256;
    private static final int TILE_HEIGHT = 256;
    private String mTilePath = "";

    static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };

    /**
     * The tile parameters are appended with "&", so the path should already carry a query string.
     */
    public BaseTileOverlay(String tilePath) {
        mTilePath = tilePath;
    }


    @Override
    public Tile getTile(int x, int y, int zoom) {
        // A failed or empty download gives null, so the map shows no tile there. Every tile is
        // reported as 256 by 256.
        byte[] image = readTileImage(getTileFilename(x, y, zoom));
        return image == null ? null : new Tile(TILE_WIDTH, TILE_HEIGHT, image);
    }

    /**
     * description ：从服务器加载图片
     *
     * @param imageUrl:
     * @return byte[]
     */
    private byte[] readTileImage(String imageUrl) {
        byte[] buffer = null;
        if (TextUtils.isEmpty(imageUrl)) {
            return buffer;
        }
        HttpURLConnection connection = null;
        ByteArrayOutputStream baos = null;
        BufferedInputStream bais = null;

        if (imageUrl.startsWith("http://")) {
            try {
                baos = new ByteArrayOutputStream();
                URL url = new URL(imageUrl);
                connection = (HttpURLConnection) url.openConnection();
                // Both timeouts are 10 seconds.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setDoInput(true);
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Content-type", "text/xml; charset=utf-8");
                // For a non-200 status the error body is read and returned the same way. If there
                // is no error body, the read throws and null is returned.
                if (connection.getResponseCode() == connection.HTTP_OK) {
                    bais = new BufferedInputStream(connection.getInputStream());
                } else {
                    bais = new BufferedInputStream(connection.getErrorStream());
                }
                byte[] bt = new byte[1024];
                int count = 0;
                // A negative read result ends the loop at end of stream.
                while ((count = bais.read(bt)) > 0) {
                    baos.write(bt, 0, count);
                }
                // The buffer is set only after the whole body is read. Any exception before this
                // point leaves null.
                buffer = baos.toByteArray();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The connection and streams are released on both success and failure.
                if (connection != null) {
                    connection.disconnect();
                }
                closeStream(bais);
                closeStream(baos);
            }
        } else {
            try {
                baos = new ByteArrayOutputStream();
                URL url = new URL(imageUrl);
                connection = (HttpsURLConnection) url.openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setDoInput(true);
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Content-type", "text/xml; charset=utf-8");
                if (connection.getResponseCode() == connection.HTTP_OK) {
                    bais = new BufferedInputStream(connection.getInputStream());
                } else {
                    bais = new BufferedInputStream(connection.getErrorStream());
                }
                byte[] bt = new byte[1024];
                int count = 0;
                while ((count = bais.read(bt)) > 0) {
                    baos.write(bt, 0, count);
                }
                buffer = baos.toByteArray();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                closeStream(bais);
                closeStream(baos);
            }
        }
        return buffer;
    }

    /**
     * description ：获取图片的请求地址
     *
     * @param x
     * @param y
     * @param zoom
     * @return java.lang.String
     */
    private String getTileFilename(int x, int y, int zoom) {
        // Example: a path of "tiles?id=1" with x=3, y=5, zoom=4 gives "tiles?id=1&x=3&y=5&z=4".
        StringBuilder stringBuilder = new StringBuilder(mTilePath);
        stringBuilder.append("&x=");
        stringBuilder.append(x);
        stringBuilder.append("&y=");
        stringBuilder.append(y);
        stringBuilder.append("&z=");
        stringBuilder.append(zoom);
        return stringBuilder.toString();
    }

    @Override
    public int getTileWidth() {
        return TILE_WIDTH;
    }

    @Override
    public int getTileHeight() {
        return TILE_HEIGHT;
    }

    /**
     * A null argument is allowed, and a failure while closing is ignored.
     */
    public void closeStream(Closeable closeable) {
        try {
            if (null != closeable) {
                closeable.close();
            }
        } catch (IOException ie) {
        }
    }
}
