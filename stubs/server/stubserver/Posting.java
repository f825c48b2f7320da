// Part of the class server stand-in (StubServer): the posting paths: picture and video uploads and new posts.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class Posting {

	static void add(final StubServer server) {
		// videoId → the pieces received so far, and a finished video's thumbnail id
		final Map<String, ByteArrayOutputStream> pieces = new ConcurrentHashMap<String, ByteArrayOutputStream>();
		final Map<String, String> thumbs = new ConcurrentHashMap<String, String>();
		server.paths.put("/mobile/picture/upload", (form, user) -> {
			byte[] picture = StubServer.bytes(form.get("picture"));
			if (picture == null || picture.length == 0) return StubServer.result("0");
			String id = server.newId();
			server.publish(picture, "weiboimage/small/" + id, "weiboimage/inital/" + id);
			return StubServer.ok().fluentPut("pictureId", id);
		});
		// One piece per request, in order: the first comes with videoId "0" and gets a new id, the
		// rest name it; the last one publishes the joined file and a thumbnail.
		server.paths.put("/mobile/video/add", (form, user) -> {
			byte[] piece = StubServer.bytes(form.get("videoData"));
			String videoId = "1".equals(form.get("currentPackage")) ? server.newId() : form.get("videoId");
			ByteArrayOutputStream video = "1".equals(form.get("currentPackage")) ? new ByteArrayOutputStream() : pieces.get(videoId);
			if (piece == null || video == null) return StubServer.result("0");
			video.write(piece, 0, piece.length);
			pieces.put(videoId, video);
			if (form.get("currentPackage").equals(form.get("maxPackage"))) {
				pieces.remove(videoId);
				String thumbId = server.newId();
				server.publish(video.toByteArray(), "videos/" + videoId);
				server.publish(Babies.png(thumbId), "videos/small/" + thumbId);
				thumbs.put(videoId, thumbId);
			}
			return StubServer.ok().fluentPut("videoId", videoId);
		});
		server.paths.put("/mobile/weibo/add", (form, user) -> {
			String videoId = form.containsKey("videoId") ? form.get("videoId") : "";
			if (!videoId.equals("") && !thumbs.containsKey(videoId)) return StubServer.result("0");
			JSONObject post = new JSONObject(true).fluentPut("id", server.newId()).fluentPut("type", form.get("type"))
					.fluentPut("contentType", form.get("contentType"))
					.fluentPut("title", form.containsKey("title") ? form.get("title") : "").fluentPut("content", form.get("content"))
					.fluentPut("issuerId", user.getString("id"))
					.fluentPut("issueTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
					.fluentPut("pictureIds", form.containsKey("pictureIds") ? JSON.parseArray(form.get("pictureIds")) : new JSONArray())
					.fluentPut("videoId", videoId).fluentPut("videoThumbId", videoId.equals("") ? "" : thumbs.get(videoId))
					.fluentPut("recivers", JSON.parseArray(form.get("recivers")));
			server.data.getJSONArray("posts").add(post);
			return StubServer.ok();
		});
	}
}
