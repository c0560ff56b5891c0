/*
 * Stand-in platform server (not part of the product): the MAG recording queries of the video
 * plug-in's playback, XML POSTs <MagMessage><Command/><Params><QueryCondition>..</QueryCondition>
 * </Params></MagMessage> answered in <MagMessage><Status/><Description/><Params>..</Params>.
 *   /mag/queryVrmRecording (Command 0, recorder cameras): cameraindexcode, beginTime, endTime
 *     (yyyyMMddTHHmmssZ, wall-clock), storeDeviceType 57 = device storage (else centre),
 *     recTypes/recType -> QueryResult with SegmentCount, SegmentListPlayUrl and SegmentList/
 *     RecordSegment (BeginTime, EndTime, RecordType, IsLocked, PlayURL).
 *   /mag/queryNcgRecording (Command 10, cascaded cameras): CameraIndexcode, BeginTime, EndTime,
 *     RecordPos 0 = centre / other = device, FromIndex..ToIndex (1-based) -> one File per
 *     recording (RealFileNum, FromIndex, ToIndex, FileInfolist/Item: BeginTime, EndTime,
 *     RecordType, Name).
 * Recordings come from data.json "records" ({camera, day, pos "center"|"device", segments
 * [{begin, end, type, url}]}) overlapping the asked window. Every play URL handed out is recorded
 * with PlatformServer.issue. Errors: 205 bad or incomplete request, 206 unknown camera, 208 the
 * camera is not of the queried kind (cascaded cameras go through NCG).
 */
package standin.server;

import static standin.server.MspHandler.el;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import standin.server.PlatformServer.Reply;
import standin.server.PlatformServer.Request;

public final class PlaybackMagHandler implements PlatformServer.Handler {

    private static final DateTimeFormatter QUERY = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'");
    private static final DateTimeFormatter REPLY = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");

    @Override
    public Reply handle(Request r) {
        boolean vrm = r.path.equals("/mag/queryVrmRecording");
        Document d;
        LocalDateTime begin, end;
        try {
            d = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(r.body));
            begin = LocalDateTime.parse(text(d, vrm ? "beginTime" : "BeginTime"), QUERY);
            end = LocalDateTime.parse(text(d, vrm ? "endTime" : "EndTime"), QUERY);
        } catch (Exception e) {
            return mag(205, "the query is incomplete: " + e.getMessage(), "");
        }
        if (!text(d, "Command").equals(vrm ? "0" : "10")) {
            return mag(205, "Command " + text(d, "Command") + " does not belong to " + r.path, "");
        }
        String cameraId = text(d, vrm ? "cameraindexcode" : "CameraIndexcode");
        PlatformData data = r.data();
        synchronized (data) {
            JsonObject camera = null;
            for (JsonElement e : data.array("cameras")) {
                if (e.getAsJsonObject().get("indexCode").getAsString().equals(cameraId)) {
                    camera = e.getAsJsonObject();
                }
            }
            if (camera == null) {
                return mag(206, "camera " + cameraId + " does not exist", "");
            }
            boolean cascade = camera.has("cascade") && camera.get("cascade").getAsInt() == 1;
            if (cascade == vrm) {
                return mag(208, "camera " + cameraId + (vrm ? " is cascaded: query NCG" : " is not cascaded: query VRM"), "");
            }
            boolean device = vrm ? "57".equals(text(d, "storeDeviceType")) : !"0".equals(text(d, "RecordPos"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : data.array("records")) {
                JsonObject rec = e.getAsJsonObject();
                if (rec.get("camera").getAsString().equals(cameraId)
                        && rec.get("pos").getAsString().equals(device ? "device" : "center")) {
                    LocalDate day = LocalDate.parse(rec.get("day").getAsString());
                    for (JsonElement s : rec.getAsJsonArray("segments")) {
                        JsonObject seg = s.getAsJsonObject().deepCopy();
                        LocalDateTime from = day.atTime(LocalTime.parse(seg.get("begin").getAsString()));
                        LocalDateTime to = day.atTime(LocalTime.parse(seg.get("end").getAsString()));
                        if (to.isAfter(begin) && from.isBefore(end) && (!vrm || typeAsked(d, seg.get("type").getAsInt()))) {
                            seg.addProperty("begin", from.format(REPLY));
                            seg.addProperty("end", to.format(REPLY));
                            found.add(seg);
                        }
                    }
                }
            }
            return vrm ? vrmReply(r, cameraId, device, begin, end, found) : ncgReply(d, found);
        }
    }

    private static Reply vrmReply(Request r, String cameraId, boolean device, LocalDateTime begin,
                                  LocalDateTime end, List<JsonObject> found) {
        StringBuilder list = new StringBuilder("<SegmentList>");
        for (JsonObject seg : found) {
            list.append("<RecordSegment>").append(el("BeginTime", seg.get("begin").getAsString()))
                    .append(el("EndTime", seg.get("end").getAsString())).append(el("RecordType", seg.get("type").getAsInt()))
                    .append(el("IsLocked", 0)).append(el("PlayURL", PlatformServer.issue(seg.get("url").getAsString())))
                    .append("</RecordSegment>");
        }
        String listUrl = found.isEmpty() ? "" : PlatformServer.issue("vod://" + r.address() + "/segments/" + cameraId
                + "/" + (device ? "device" : "center") + "/" + begin.format(QUERY) + "-" + end.format(QUERY));
        return mag(200, "success", "<QueryResult>" + el("QueryType", device ? 57 : 0) + el("bRecvAll", 1)
                + el("SegmentCount", found.size()) + el("SegmentListPlayUrl", listUrl)
                + list.append("</SegmentList>") + "</QueryResult>");
    }

    private static Reply ncgReply(Document d, List<JsonObject> found) {
        int from = Math.max(1, number(text(d, "FromIndex"), 1));
        int to = Math.min(found.size(), number(text(d, "ToIndex"), found.size()));
        StringBuilder files = new StringBuilder();
        for (int i = from; i <= to; i++) {
            JsonObject seg = found.get(i - 1);
            files.append("<File>").append(el("RealFileNum", found.size())).append(el("FromIndex", i))
                    .append(el("ToIndex", i)).append("<FileInfolist><Item>")
                    .append(el("BeginTime", seg.get("begin").getAsString())).append(el("EndTime", seg.get("end").getAsString()))
                    .append(el("RecordType", seg.get("type").getAsInt()))
                    .append(el("Name", PlatformServer.issue(seg.get("url").getAsString()))).append("</Item></FileInfolist></File>");
        }
        return mag(200, "success", files.toString());
    }

    private static boolean typeAsked(Document d, int type) {
        NodeList asked = d.getElementsByTagName("recType");
        for (int i = 0; i < asked.getLength(); i++) {
            if (asked.item(i).getTextContent().trim().equals(String.valueOf(type))) {
                return true;
            }
        }
        return false;
    }

    private static int number(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String text(Document d, String name) {
        return d.getElementsByTagName(name).getLength() == 0 ? ""
                : d.getElementsByTagName(name).item(0).getTextContent().trim();
    }

    private static Reply mag(int status, String description, String params) {
        return Reply.text(200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><MagMessage>"
                + el("Status", status) + el("Description", description) + "<Params>" + params + "</Params></MagMessage>");
    }
}
