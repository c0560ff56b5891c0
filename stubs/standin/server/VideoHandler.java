/*
 * Stand-in platform server (not part of the product): the video plug-in's MSP calls under
 * /mobile/ (form POSTs answered in the MSP XML envelope): the resource tree (control units and
 * regions with online/total camera counts, cameras), camera search, camera and device details,
 * play token, recording position, and each user's favourites groups. Answers are computed from
 * data.json ("controlUnits", "regions", "cameras", "devices", "collectGroups") and the request
 * (curPage/numPerPage paging); favourites changes are kept in this server's copy of the data.
 * Every play token and online camera ID (index code) handed out is recorded with PlatformServer.issue.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.server.PlatformServer.Reply;
import standin.server.PlatformServer.Request;

import static standin.server.MspHandler.el;
import static standin.server.MspHandler.reply;

public final class VideoHandler implements PlatformServer.Handler {

    private static final String[] PATHS = {"getControlUnit", "getCamera", "getCameraInfo", "searchCamera",
            "getDeviceInfo", "getPlayToken", "getRecordPos", "getAllGroup", "getCollectedCamera", "collectCamera",
            "createGroup", "updateGroupName", "deleteGroup"};

    /** Registers this handler for each of its paths. */
    public void routes(PlatformServer server) {
        for (String p : PATHS) {
            server.route("/mobile/" + p, this);
        }
    }

    @Override
    public Reply handle(Request r) {
        PlatformData.Session s = MspHandler.session(r);
        if (s == null) {
            return MspHandler.noSession(r);
        }
        PlatformData d = r.data();
        synchronized (d) {
            switch (r.path.substring("/mobile/".length())) {
                case "getControlUnit":
                    return controlUnits(r, d, s.user);
                case "getCamera":
                    return cameraList(r, d, s.user, camerasIn(d, intParam(r, "curControlUnitID")), null);
                case "searchCamera":
                    return cameraList(r, d, s.user, search(d, r.param("cameraName")), null);
                case "getCameraInfo":
                    return cameraInfo(r, d, s.user);
                case "getDeviceInfo":
                    return deviceInfo(r, d);
                case "getPlayToken":
                    return reply(200, "success", el("Token", PlatformServer.issue(PlatformData.newId())));
                case "getRecordPos":
                    return recordPos(r, d);
                case "getAllGroup":
                    return allGroups(d, s.user);
                case "getCollectedCamera":
                    return collectedCameras(r, d, s.user);
                case "collectCamera":
                    return collect(r, d, s.user);
                case "createGroup":
                    return createGroup(r, d, s.user);
                case "updateGroupName":
                    return renameGroup(r, d, s.user);
                default:
                    return deleteGroups(r, d, s.user);
            }
        }
    }

    // ---- resource tree ----

    private static Reply controlUnits(Request r, PlatformData d, String user) {
        int parent = intParam(r, "curControlUnitID");
        List<JsonObject> children = new ArrayList<>();
        for (JsonElement e : d.array("controlUnits")) {
            if (e.getAsJsonObject().get("parentId").getAsInt() == parent) {
                children.add(e.getAsJsonObject());
            }
        }
        for (JsonElement e : d.array("regions")) {
            if (e.getAsJsonObject().get("controlUnitId").getAsInt() == parent) {
                children.add(e.getAsJsonObject());
            }
        }
        StringBuilder sb = new StringBuilder("<ControlUnitList>");
        for (JsonObject node : page(r, children)) {
            int id = node.get("id").getAsInt();
            List<JsonObject> cams = camerasUnder(d, id);
            int online = 0;
            for (JsonObject c : cams) {
                online += num(c, "online", 1);
            }
            sb.append("<ControlUnit>").append(el("ID", id)).append(el("Name", str(node, "name", "")))
                    .append(el("ParentID", parent)).append(el("CascadeFlag", 0))
                    .append(el("CurrentOnlineNum", online)).append(el("TotalNum", cams.size())).append("</ControlUnit>");
        }
        return reply(200, "success", sb.append("</ControlUnitList>").toString());
    }

    /** Cameras directly in a region. */
    private static List<JsonObject> camerasIn(PlatformData d, int regionId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : d.array("cameras")) {
            if (e.getAsJsonObject().get("regionId").getAsInt() == regionId) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** Cameras in a region, or in every region below a control unit. */
    private static List<JsonObject> camerasUnder(PlatformData d, int id) {
        List<JsonObject> list = camerasIn(d, id);
        for (JsonElement e : d.array("regions")) {
            if (e.getAsJsonObject().get("controlUnitId").getAsInt() == id) {
                list.addAll(camerasUnder(d, e.getAsJsonObject().get("id").getAsInt()));
            }
        }
        for (JsonElement e : d.array("controlUnits")) {
            if (e.getAsJsonObject().get("parentId").getAsInt() == id) {
                list.addAll(camerasUnder(d, e.getAsJsonObject().get("id").getAsInt()));
            }
        }
        return list;
    }

    private static List<JsonObject> search(PlatformData d, String name) {
        String key = name == null ? "" : name.toLowerCase(Locale.ROOT);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : d.array("cameras")) {
            if (str(e.getAsJsonObject(), "name", "").toLowerCase(Locale.ROOT).contains(key)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** One page of cameras as CameraList; groupId non-null marks them collected in that group. */
    private static Reply cameraList(Request r, PlatformData d, String user, List<JsonObject> cameras, String groupId) {
        StringBuilder sb = new StringBuilder("<CameraList>");
        for (JsonObject c : page(r, cameras)) {
            String id = c.get("indexCode").getAsString();
            if (num(c, "online", 1) == 1) { // an offline camera's stream cannot be played
                PlatformServer.issue(id);
            }
            String group = groupId != null ? groupId : groupOf(d, user, id);
            sb.append("<Camera>").append(el("ID", id)).append(el("Name", str(c, "name", "")))
                    .append(el("Type", num(c, "type", 0))).append(el("IsOnline", num(c, "online", 1)))
                    .append(el("UserCapability", str(c, "capability", "1,2")))
                    .append(el("CollectedFlag", group == null ? 0 : 1)).append(group == null ? "" : el("GroupID", group))
                    .append(el("CascadeFlag", num(c, "cascade", 0))).append("</Camera>");
        }
        return reply(200, "success", sb.append("</CameraList>").toString());
    }

    private static Reply cameraInfo(Request r, PlatformData d, String user) {
        JsonObject c = camera(d, r.param("cameraID"));
        if (c == null) {
            return reply(223, "camera " + r.param("cameraID") + " does not exist", "");
        }
        String id = c.get("indexCode").getAsString();
        if (num(c, "online", 1) == 1) { // an offline camera's stream cannot be played
            PlatformServer.issue(id);
            PlatformServer.issue(str(c, "deviceId", ""));
        }
        String group = groupOf(d, user, id);
        return reply(200, "success", el("ID", id) + el("Name", str(c, "name", "")) + el("DeviceID", str(c, "deviceId", ""))
                + el("DeviceNetID", num(c, "deviceNetId", 0)) + el("ChannelNo", num(c, "channelNo", 1))
                + el("Type", num(c, "type", 0)) + el("IsOnline", num(c, "online", 1))
                + el("UserCapability", str(c, "capability", "1,2")) + el("CollectedFlag", group == null ? 0 : 1)
                + (group == null ? "" : el("GroupID", group)) + el("CascadeFlag", num(c, "cascade", 0))
                + el("Longitude", str(c, "longitude", "")) + el("Latitude", str(c, "latitude", "")));
    }

    private static Reply deviceInfo(Request r, PlatformData d) {
        for (JsonElement e : d.array("devices")) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("id").getAsString().equals(r.param("deviceID"))) {
                return reply(200, "success", el("Supplier", str(v, "supplier", "")) + el("IndexCode", str(v, "indexCode", ""))
                        + el("DeviceName", str(v, "name", "")) + el("DeviceType", str(v, "type", ""))
                        + el("DeviceIP", str(v, "ip", "")) + el("DevicePort", num(v, "port", 0))
                        + el("UserName", str(v, "userName", "")) + el("Password", str(v, "password", "")));
            }
        }
        return reply(222, "device " + r.param("deviceID") + " does not exist", "");
    }

    private static Reply recordPos(Request r, PlatformData d) {
        JsonObject c = camera(d, r.param("cameraID"));
        if (c == null) {
            return reply(223, "camera " + r.param("cameraID") + " does not exist", "");
        }
        return reply(200, "success", "<Camera>" + el("ID", c.get("indexCode").getAsString())
                + el("RecordPos", str(c, "recordPos", "1")) + "</Camera>");
    }

    // ---- favourites ----

    private static Reply allGroups(PlatformData d, String user) {
        StringBuilder sb = new StringBuilder("<GroupList>");
        for (JsonObject g : groups(d, user)) {
            sb.append("<Group>").append(el("ID", g.get("id").getAsString())).append(el("GroupName", g.get("name").getAsString()))
                    .append("</Group>");
        }
        return reply(200, "success", sb.append("</GroupList>").toString());
    }

    private static Reply collectedCameras(Request r, PlatformData d, String user) {
        JsonObject g = group(d, user, r.param("groupID"));
        if (g == null) {
            return noGroup(r.param("groupID"));
        }
        List<JsonObject> cams = new ArrayList<>();
        for (JsonElement id : g.getAsJsonArray("cameras")) {
            cams.add(camera(d, id.getAsString()));
        }
        return cameraList(r, d, user, cams, g.get("id").getAsString());
    }

    /** collectFlag 1 adds the camera(s) to the group, 0 removes them; cameraID may list several, comma-separated. */
    private static Reply collect(Request r, PlatformData d, String user) {
        JsonObject g = group(d, user, r.param("groupID"));
        if (g == null) {
            return noGroup(r.param("groupID"));
        }
        JsonArray members = g.getAsJsonArray("cameras");
        for (String id : String.valueOf(r.param("cameraID")).split(",")) {
            if (camera(d, id) == null) {
                return reply(223, "camera " + id + " does not exist", "");
            }
            JsonPrimitive p = new JsonPrimitive(id);
            if ("1".equals(r.param("collectFlag"))) {
                if (!members.contains(p)) {
                    members.add(p);
                }
            } else {
                members.remove(p);
            }
        }
        return reply(200, "success", "");
    }

    /** The new group's ID is a child of the root element, not of Params. */
    private static Reply createGroup(Request r, PlatformData d, String user) {
        String name = r.param("groupName") == null ? "" : r.param("groupName").trim();
        Reply refused = checkName(d, user, name);
        if (refused != null) {
            return refused;
        }
        int max = 0;
        for (JsonElement e : d.array("collectGroups")) {
            max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        }
        JsonObject g = new JsonObject();
        g.addProperty("id", String.valueOf(max + 1));
        g.addProperty("user", user);
        g.addProperty("name", name);
        g.add("cameras", new JsonArray());
        d.array("collectGroups").add(g);
        return Reply.text(200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Body>" + el("Status", 200)
                + el("Description", "success") + el("GroupID", max + 1) + "<Params></Params></Body>");
    }

    private static Reply renameGroup(Request r, PlatformData d, String user) {
        JsonObject g = group(d, user, r.param("groupID"));
        if (g == null) {
            return noGroup(r.param("groupID"));
        }
        String name = r.param("groupName") == null ? "" : r.param("groupName").trim();
        Reply refused = checkName(d, user, name);
        if (refused != null) {
            return refused;
        }
        g.addProperty("name", name);
        return reply(200, "success", "");
    }

    /** groupID may list several groups, comma-separated. */
    private static Reply deleteGroups(Request r, PlatformData d, String user) {
        List<JsonObject> found = new ArrayList<>();
        for (String id : String.valueOf(r.param("groupID")).split(",")) {
            JsonObject g = group(d, user, id);
            if (g == null) {
                return noGroup(id);
            }
            found.add(g);
        }
        for (JsonObject g : found) {
            d.array("collectGroups").remove(g);
        }
        return reply(200, "success", "");
    }

    private static Reply checkName(PlatformData d, String user, String name) {
        if (name.isEmpty()) {
            return reply(205, "the group name is empty", "");
        }
        for (JsonObject g : groups(d, user)) {
            if (g.get("name").getAsString().equals(name)) {
                return reply(231, "a group named " + name + " already exists", "");
            }
        }
        return null;
    }

    private static Reply noGroup(String id) {
        return reply(231, "group " + id + " does not exist", "");
    }

    private static List<JsonObject> groups(PlatformData d, String user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : d.array("collectGroups")) {
            if (e.getAsJsonObject().get("user").getAsString().equals(user)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static JsonObject group(PlatformData d, String user, String id) {
        for (JsonObject g : groups(d, user)) {
            if (g.get("id").getAsString().equals(id)) {
                return g;
            }
        }
        return null;
    }

    /** The user's first group holding the camera, or null. */
    private static String groupOf(PlatformData d, String user, String cameraId) {
        for (JsonObject g : groups(d, user)) {
            if (g.getAsJsonArray("cameras").contains(new JsonPrimitive(cameraId))) {
                return g.get("id").getAsString();
            }
        }
        return null;
    }

    // ---- helpers ----

    private static JsonObject camera(PlatformData d, String indexCode) {
        for (JsonElement e : d.array("cameras")) {
            if (e.getAsJsonObject().get("indexCode").getAsString().equals(indexCode)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Page curPage (from 1) of numPerPage items; past the end gives an empty page. */
    private static <T> List<T> page(Request r, List<T> all) {
        int per = Math.max(1, intParam(r, "numPerPage"));
        int from = Math.max(0, (intParam(r, "curPage") - 1) * per);
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + per));
    }

    private static int intParam(Request r, String name) {
        try {
            return Integer.parseInt(r.param(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String str(JsonObject o, String key, String def) {
        return o.has(key) ? o.get(key).getAsString() : def;
    }

    private static int num(JsonObject o, String key, int def) {
        return o.has(key) ? o.get(key).getAsInt() : def;
    }
}
