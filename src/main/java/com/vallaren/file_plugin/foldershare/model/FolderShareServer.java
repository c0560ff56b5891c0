/*
 * Serves a small HTML browser over the device's external storage through NanoHTTPD, choosing a
 * page by how many parts the request path splits into on '/'. Listing pages resolve the path under
 * the storage root, list that directory and render links with the shared head, heading and list
 * helpers; the deepest level streams a file as a download. Every file access goes through
 * resolveFile, which canonicalizes the path and returns null for anything outside the storage
 * root; callers turn that null into a 404 or a no-file message. Page text comes from the context's
 * string resources.
 */
package com.vallaren.file_plugin.foldershare.model;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.vallaren.file_plugin.R;
import com.dalsabex.mcrsdk.util.CLog;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FolderShareServer extends NanoHTTPD {

    final private static String TAG = FolderShareServer.class.getSimpleName();

    public static final int DEFAULT_SERVER_PORT = 8080;

    /**
     * Storage root as a string; every request URI is appended to it, so URIs are treated as paths
     * below this directory.
     */
    private static final String ROOT_PATH = Environment.getExternalStorageDirectory() + "";
    private static final String DEFAULT_ENCODE = "utf-8";

    private Context mContext;


    public FolderShareServer(Context context, int port) {
        super(port);
        mContext = context;
    }

    @Override
    public Response serve(IHTTPSession session) {
        // A null session yields a null response instead of a page.
        if (session == null) {
            return null;
        }

        String url = session.getUri();
        CLog.d(TAG, "OnRequest serve:: uri: " + url);
        // String.split drops trailing empty parts, so "/" gives 0 parts (root page), "/iVMS-5060"
        // gives 2, "/iVMS-5060/Photo" gives 3, and each deeper folder adds one up to 6, which
        // downloads a file. An empty URI gives 1 part and falls through to 404, as does anything
        // deeper than 6.
        String[] urls = url.split("/");
        CLog.d(TAG, "OnRequest uris length: " + urls.length);
        switch (urls.length) {
            case 0:
                return responseRootPage(session);

            case 2:
                return responseFileDirect(session);

            case 3:
                return responsePhotoOrVideo(session);

            case 4:
                return responsePhotoOrVideoDate(session);

            case 5:
                return responsePhotoOrVideoList(session);

            case 6:
                return responsePictureOrVideo(session);
            default:
                break;
        }
        return response404(session.getUri());
    }


    /**
     * The root page does not read storage; it always shows the same single folder link.
     */
    public Response responseRootPage(IHTTPSession session) {
        CLog.d(TAG, "responseRootPage :: uri: " + session.getUri());
        String li_style = "list-style-type:none";

        StringBuilder head = new StringBuilder();
        head.append(getHead());
        head.append(getH1(getClickName(session)));
        head.append("<ul><li" + " style = " + li_style + ">");
        head.append("<a href = '/iVMS-5060'>");
        head.append("<h3>");
        head.append("iVMS-5060");
        head.append("</h3></a></li></ul></body></html>\n");
        return new Response(head.toString());
    }

    private Response responseFileDirect(IHTTPSession session) {
        CLog.d(TAG, "responseFileDirect :: uri: " + session.getUri());
        String li_style = "list-style-type:none";

        StringBuilder builder = new StringBuilder();
        builder.append(getHead());
        builder.append(getH1(getClickName(session)));
        builder.append("<ul>");

        File[] files = getAllFiles(session);
        if (files == null) {
            builder.append(getNoFile());
        } else {
            for (File file : files) {
                String fileName = file.getName();
                Log.d(TAG, "responseFileDirect :: file name: " + fileName);
                String path = session.getUri() + "/" + fileName;
                // Only entries named exactly Photo or Video are linked; other children of the
                // folder are skipped.
                if (fileName.equals("Photo") || file.getName().equals("Video")) {
                    builder.append("<li" + " style = " + li_style + ">");
                    builder.append("<a href = '" + TextUtils.htmlEncode(path) + "'>");
                    builder.append("<h3>");
                    builder.append(fileName);
                    builder.append("</h3></a></li>");
                }
            }
        }
        builder.append("</ul></body></html>\n");
        return new Response(builder.toString());
    }

    private Response responsePhotoOrVideo(IHTTPSession session) {
        CLog.d(TAG, "responsePhotoOrVideo :: uri: " + session.getUri());
        StringBuilder builder = new StringBuilder();
        builder.append(getHead());
        builder.append(getH1(getClickName(session)));
        builder.append("<ul>");
        File[] files = getAllFiles(session);
        if (files == null) {
            builder.append(getNoFile());
        } else {
            builder.append(showFile(files, session));
        }
        builder.append("</ul></body></html>\n");
        return new Response(builder.toString());
    }

    private Response responsePhotoOrVideoDate(IHTTPSession session) {
        CLog.d(TAG, "responsePhotoOrVideoDate :: uri: " + session.getUri());
        StringBuilder builder = new StringBuilder();
        builder.append(getHead());
        builder.append(getH1(getClickName(session)));
        builder.append("<ul>");
        File[] files = getAllFiles(session);
        if (files == null) {
            builder.append(getNoFile());
        }

        // The number of entries picks which single child to link: with 2 entries only one named
        // "originals" is shown, with 3 only "videoFiles"; any other count renders an empty list.
        if (files != null && files.length == 2) {
            builder.append(showFile(files, session, "originals"));

        } else if (files != null && files.length == 3) {
            builder.append(showFile(files, session, "videoFiles"));
        }
        builder.append("</ul>");

        builder.append("</body></html>\n");
        return new Response(builder.toString());
    }

    private Response responsePhotoOrVideoList(IHTTPSession session) {
        CLog.d(TAG, "responsePhotoOrVideoList :: uri: " + session.getUri());
        StringBuilder builder = new StringBuilder();
        builder.append(getHead());
        builder.append(getH1(getClickName(session)));
        builder.append("<ul>");
        File[] files = getAllFiles(session);
        if (files == null) {
            builder.append(getNoFile());
        } else {
            builder.append(showFile(files, session));
        }
        builder.append("</ul>");

        builder.append("</body></html>\n");
        return new Response(builder.toString());
    }

    private Response responsePictureOrVideo(IHTTPSession session) {
        CLog.d(TAG, "responsePictureOrVideo :: uri: " + session.getUri());
        // This unresolved path is used only in the 404 text.
        String path = ROOT_PATH + session.getUri();
        File target = resolveFile(session.getUri());
        if (target == null) {
            return response404(path);
        }
        // The MIME type is chosen by whether the canonical path passes through a Photo or Video
        // folder; for example ".../Photo/x/y/a.jpg" becomes image/jpg, and a file under neither
        // gets a 404.
        if (target.getPath().contains(File.separator + "Photo" + File.separator)) {
            return downloadPicOrVideo(target.getPath(), "image/jpg");
        } else if (target.getPath().contains(File.separator + "Video" + File.separator)) {
            return downloadPicOrVideo(target.getPath(), "video/mp4");
        }
        return response404(ROOT_PATH + session.getUri());
    }

    private Response downloadPicOrVideo(String path, String type) {
        try {
            // Only the part after the last "/" becomes the download name, URL-encoded so it fits
            // the header; "a b.jpg" becomes "a+b.jpg".
            String fileNameUtf8 = URLEncoder.encode(path.substring(path.lastIndexOf("/") + 1, path.length()), "utf-8");
            FileInputStream fis = new FileInputStream(path);
            // For a freshly opened FileInputStream, available() gives the byte count reported in
            // Accept-Length.
            int file_size = fis.available();
            // The open stream is handed to the response, which reads the body from it after this
            // method returns.
            Response response = new Response(Response.Status.OK, type, fis);
            response.addHeader("Content-type", "application/octet-stream");
            response.addHeader("Accept-Ranges", "bytes");
            response.addHeader("Accept-Length", "" + file_size);
            response.addHeader("Content-Disposition", "attachment; filename=" + fileNameUtf8);
            return response;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure while opening or encoding ends in this plain text page instead of a 404.
        return new Response("File is Error,cant't download!");
    }

    public Response response404(String url) {
        String text_style = "text-align:center";
        final StringBuilder builder = new StringBuilder();
        builder.append(getHead());
        builder.append("<h1 style = " + text_style + ">");
        builder.append("404 Not Found");
        builder.append("</h1><h2 style = " + text_style + ">");
        // The requested URL is HTML-escaped before it is echoed into the page.
        builder.append("Sorry, Can't Found " + TextUtils.htmlEncode(String.valueOf(url)));
        builder.append("</h2><hr/><p style = " + text_style + ">");
        builder.append(mContext.getString(R.string.folder_share_title));
        builder.append("</p></body></html>\n");
        return new Response(builder.toString());
    }

    /**
     * Returns the canonical file for a URI only if it is the storage root or lies below it. With
     * root /storage/emulated/0, "/../x" canonicalizes to /storage/emulated/x and is rejected.
     * Appending the separator before startsWith keeps a sibling such as /storage/emulated/0x from
     * matching. Canonicalization errors also give null.
     */
    private File resolveFile(String uri) {
        try {
            File root = new File(ROOT_PATH).getCanonicalFile();
            File file = new File(ROOT_PATH + uri).getCanonicalFile();
            if (file.equals(root) || file.getPath().startsWith(root.getPath() + File.separator)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private File[] getAllFiles(IHTTPSession session) {
        File file = resolveFile(session.getUri());
        if (file == null) {
            return null;
        }
        File[] files = file.listFiles();
        // An empty or unlistable directory is reported as null, so callers show the no-file
        // message rather than an empty list.
        if (files == null || files.length <= 0) {
            files = null;
        }
        return files;
    }

    /**
     * Lists only the entry whose name equals chooseName, so at most the matching names appear; the
     * link text is the URL-encoded name.
     */
    private String showFile(File[] files, IHTTPSession session, String chooseName) {
        String li_style = "list-style-type:none";
        StringBuilder builder = new StringBuilder();
        for (File file : files) {
            String fileName = file.getName();
            String fileNameUtf8 = null;
            try {
                // UTF-8 is a charset every Java platform must support, so this catch is not
                // expected to run.
                fileNameUtf8 = URLEncoder.encode(fileName, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String path = session.getUri() + "/" + fileNameUtf8;

            if (chooseName.equals(fileName)) {

                builder.append("<li" + " style = " + li_style + ">");
                builder.append("<a href = '" + TextUtils.htmlEncode(path) + "'>");
                builder.append("<h3>");
                builder.append(fileNameUtf8);
                builder.append("</h3>");
                builder.append("</a>");
                builder.append("</li>");
            }
        }
        return builder.toString();
    }

    /**
     * Lists every entry; the href uses the URL-encoded name, while the visible text is the
     * HTML-escaped raw name.
     */
    private String showFile(File[] files, IHTTPSession session) {
        String li_style = "list-style-type:none";
        StringBuilder builder = new StringBuilder();
        for (File file : files) {
            String fileName = file.getName();
            String fileNameUtf8 = null;
            try {
                fileNameUtf8 = URLEncoder.encode(fileName, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String path = session.getUri() + "/" + fileNameUtf8;

            builder.append("<li" + " style = " + li_style + ">");
            builder.append("<a href = '" + TextUtils.htmlEncode(path) + "'>");
            builder.append("<h3>");
            builder.append(TextUtils.htmlEncode(fileName));
            builder.append("</h3>");
            builder.append("</a>");
            builder.append("</li>");
        }
        return builder.toString();
    }

    /**
     * Uses the last path segment as the page heading, e.g. "/iVMS-5060/Photo" gives "Photo"; "/"
     * splits into no parts and falls back to a string resource.
     */
    protected String getClickName(IHTTPSession session) {
        String uri = session.getUri();
        String[] uris = uri.split("/");
        if (uris.length >= 1) {
            return uris[uris.length - 1];
        } else {
            return mContext.getString(R.string.folder_share_default_return);
        }
    }

    /**
     * Opens the document and body; each page appends its content and closes both tags itself.
     */
    public String getHead() {
        return "<!DOCTYPE html><html><head><meta charset=utf-8><title>" + mContext.getString(R.string.folder_share_title) + "</title></head><body>";
    }

    public String getH1(String text) {
        String text_style = "text-align:center";
        // String.valueOf turns a null heading into the text "null" instead of throwing, and the
        // text is HTML-escaped.
        return "<h1 style = " + text_style + ">" + TextUtils.htmlEncode(String.valueOf(text)) + "</h1><hr/>";
    }

    private String getNoFile() {
        StringBuilder builder = new StringBuilder();
        builder.append("<h3>");
        builder.append("No file, Please back.");
        builder.append("</h3>");
        return builder.toString();
    }

}
