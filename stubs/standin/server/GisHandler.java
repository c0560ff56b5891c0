/*
 * Stand-in platform server (not part of the product): the GIS service under /gisplatform/. The
 * mobile services (/gisplatform/services/rest/mobileservice/*, form POSTs, ticket = MSP session)
 * answer in JSON {success, code, msg, result} from data.json's gisMap, gisCameras and gpsTracks;
 * an unknown ticket gets success false, code 206 and no result. Tiles (/gisplatform/tiles/<map>)
 * are 256x256 PNGs drawn for their x/y/z.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import standin.server.PlatformServer.Reply;
import standin.server.PlatformServer.Request;

public final class GisHandler implements PlatformServer.Handler {

    private static final String SERVICES = "/gisplatform/services/rest/mobileservice/";
    private static final String TILES = "/gisplatform/tiles/";
    private static final double HALF_WORLD = 20037508.34;
    /** "map/z/x/y" of every tile served by any server in this process. */
    public static final Set<String> SERVED_TILES = ConcurrentHashMap.newKeySet();

    @Override
    public Reply handle(Request r) throws Exception {
        JsonObject map = r.data().root().getAsJsonObject("gisMap");
        if (r.path.startsWith(TILES)) {
            return tile(map.get("name").getAsString(), r);
        }
        if (!r.path.startsWith(SERVICES)) {
            return Reply.text(404, "text/plain", "no handler for " + r.path);
        }
        if (r.data().session(r.param("ticket")) == null) {
            return json(false, 206, "ticket " + r.param("ticket") + " is not valid", null);
        }
        switch (r.path.substring(SERVICES.length())) {
            case "getDefaultTileMapName":
                return ok(map.get("name"));
            case "getTileMapInfo":
                return tileMapInfo(r, map);
            case "queryMapResource":
                return mapResources(r);
            case "queryGPSRealTimePositionByIds":
                return positions(r);
            case "queryGPSHistoryPath":
                return history(r);
            default:
                return Reply.text(404, "text/plain", "no handler for " + r.path);
        }
    }

    private static Reply tileMapInfo(Request r, JsonObject map) {
        String name = map.get("name").getAsString();
        if (!name.equals(r.param("tileMapName"))) {
            return json(false, 404, "no tile map " + r.param("tileMapName"), null);
        }
        if (!r.data().platform().get("appNetID").getAsString().equals(r.param("netZoneId"))) {
            return json(false, 400, "no net zone " + r.param("netZoneId"), null);
        }
        JsonObject tileInfo = new JsonObject();
        tileInfo.addProperty("tiledServer", "https://" + r.address() + TILES + name + "?x=${x}&y=${y}&z=${z}");
        double[] min = merc(map.get("west").getAsDouble(), map.get("south").getAsDouble());
        double[] max = merc(map.get("east").getAsDouble(), map.get("north").getAsDouble());
        JsonObject bounds = new JsonObject();
        bounds.addProperty("xmin", min[0]);
        bounds.addProperty("ymin", min[1]);
        bounds.addProperty("xmax", max[0]);
        bounds.addProperty("ymax", max[1]);
        JsonObject result = new JsonObject();
        result.add("tileInfo", tileInfo);
        result.add("initialBounds", bounds);
        return ok(result);
    }

    /** Resources whose name holds searchKey (any case), of the resType and subResType asked for. */
    private static Reply mapResources(Request r) {
        String key = r.param("searchKey") == null ? "" : r.param("searchKey").toLowerCase();
        String resType = r.param("resType"), subResType = r.param("subResType");
        JsonArray found = new JsonArray();
        for (JsonElement e : r.data().array("gisCameras")) {
            JsonObject c = e.getAsJsonObject();
            if (!c.get("name").getAsString().toLowerCase().contains(key)
                    || resType != null && !resType.equals(str(c, "resType"))
                    || subResType != null && !subResType.equals(str(c, "subResType"))) {
                continue;
            }
            JsonObject track = track(r, str(c, "gpsId"));
            JsonObject at = track == null ? c : pointAt(track, System.currentTimeMillis());
            JsonObject o = new JsonObject();
            for (String f : new String[]{"name", "resType", "cameraType", "subResType", "indexCode", "gpsId"}) {
                if (c.has(f)) {
                    o.add(f, c.get(f));
                }
            }
            o.addProperty("geometry", wkt(at));
            o.addProperty("isOnline", c.get("online").getAsBoolean() ? 1 : 0);
            found.add(o);
        }
        return ok(found);
    }

    /** Where each tracked device of deviceIds (comma-separated) is now. */
    private static Reply positions(Request r) {
        JsonArray found = new JsonArray();
        long now = System.currentTimeMillis();
        for (String id : r.param("deviceIds").split(",")) {
            JsonObject track = track(r, id.trim());
            if (track != null) {
                JsonObject p = pointAt(track, now);
                found.add(trackPoint(track, p, now - now % period(track) + p.get("at").getAsLong() * 1000));
            }
        }
        return ok(found);
    }

    /** The device's points from startTime to endTime (epoch ms): its route repeats every period. */
    private static Reply history(Request r) {
        JsonObject track = track(r, r.param("deviceId"));
        if (track == null) {
            return json(false, 404, "no GPS device " + r.param("deviceId"), null);
        }
        long start = Long.parseLong(r.param("startTime")), end = Long.parseLong(r.param("endTime"));
        long period = period(track);
        JsonArray found = new JsonArray();
        for (long base = start - start % period; base <= end && found.size() < 10000; base += period) {
            for (JsonElement e : track.getAsJsonArray("points")) {
                long time = base + e.getAsJsonObject().get("at").getAsLong() * 1000;
                if (time >= start && time <= end) {
                    found.add(trackPoint(track, e.getAsJsonObject(), time));
                }
            }
        }
        return ok(found);
    }

    private static JsonObject trackPoint(JsonObject track, JsonObject p, long time) {
        double[] xy = merc(p.get("lon").getAsDouble(), p.get("lat").getAsDouble());
        JsonObject o = new JsonObject();
        o.add("gpsId", track.get("deviceId"));
        o.add("name", track.get("name"));
        o.addProperty("time", time);
        JsonArray point = new JsonArray();
        point.add(xy[0]);
        point.add(xy[1]);
        o.add("point", point);
        o.addProperty("geometry", wkt(p));
        o.addProperty("direction", p.get("direction").getAsString());
        o.add("speed", p.get("speed"));
        return o;
    }

    private static JsonObject track(Request r, String deviceId) {
        for (JsonElement e : r.data().array("gpsTracks")) {
            if (e.getAsJsonObject().get("deviceId").getAsString().equals(deviceId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static long period(JsonObject track) {
        return track.get("periodSeconds").getAsLong() * 1000;
    }

    /** The last point of the route reached at time (epoch ms). */
    private static JsonObject pointAt(JsonObject track, long time) {
        long second = time % period(track) / 1000;
        JsonObject last = null;
        for (JsonElement e : track.getAsJsonArray("points")) {
            if (last == null || e.getAsJsonObject().get("at").getAsLong() <= second) {
                last = e.getAsJsonObject();
            }
        }
        return last;
    }

    private static String str(JsonObject o, String field) {
        return o.has(field) ? o.get(field).getAsString() : null;
    }

    /** Web Mercator metres of a longitude/latitude in degrees. */
    static double[] merc(double lon, double lat) {
        return new double[]{lon * HALF_WORLD / 180,
                Math.log(Math.tan((90 + lat) * Math.PI / 360)) / (Math.PI / 180) * HALF_WORLD / 180};
    }

    private static String wkt(JsonObject lonLat) {
        double[] xy = merc(lonLat.get("lon").getAsDouble(), lonLat.get("lat").getAsDouble());
        return "POINT (" + xy[0] + " " + xy[1] + ")";
    }

    private static Reply ok(Object result) {
        return json(true, 200, "success", result);
    }

    private static Reply json(boolean success, int code, String msg, Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("result", result instanceof JsonElement ? (JsonElement) result : null);
        return Reply.text(200, "application/json", o.toString());
    }

    /** A tile of the named map: a colour computed from x/y/z with a darker edge. */
    private static Reply tile(String name, Request r) throws Exception {
        int x = Integer.parseInt(r.param("x")), y = Integer.parseInt(r.param("y")), z = Integer.parseInt(r.param("z"));
        if (!r.path.equals(TILES + name) || z < 0 || z > 22 || x < 0 || y < 0 || x >= 1 << z || y >= 1 << z) {
            return Reply.text(404, "text/plain", "no tile " + r.path + " " + z + "/" + x + "/" + y);
        }
        SERVED_TILES.add(name + "/" + z + "/" + x + "/" + y);
        int hash = (x * 73 + y * 151 + z * 29) & 0xff;
        byte[] fill = {(byte) (160 + hash % 64), (byte) (190 + hash % 48), (byte) (150 + hash % 80)};
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int row = 0; row < 256; row++) {
            raw.write(0);
            for (int col = 0; col < 256; col++) {
                boolean edge = row == 0 || col == 0;
                for (byte b : fill) {
                    raw.write(edge ? (b & 0xff) / 2 : b);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(256).putInt(256).put(new byte[]{8, 2, 0, 0, 0}).array());
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(packed)) {
            raw.writeTo(d);
        }
        chunk(png, "IDAT", packed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return new Reply(200, "image/png", png.toByteArray());
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes("US-ASCII"));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
