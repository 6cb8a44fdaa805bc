/*
 * The device part of the app backend's server stand-in (ActivityTracker and FcmTokenSender,
 * through ApiService): the check items of data/device.json, whose "{host}" and "{port}" become
 * this server's as the request reached it (so the media domains and the apk's download URL point
 * here), and the device reports, advertising id changes and push tokens it is sent, kept with the
 * user that sent them (none while signed out).
 */
package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer.Call;
import standin.server.StandInServer.Failure;
import standin.server.StandInServer.Message;

class DeviceRoutes {
    final List<JsonObject> reports = new ArrayList<>();
    final List<JsonObject> gaidChanges = new ArrayList<>();
    final List<JsonObject> pushTokens = new ArrayList<>();
    private final String checkItems;

    DeviceRoutes(StandInServer server) throws IOException {
        checkItems = server.data("device.json", JsonObject.class).toString();
        server.route("GET", "/v1/device/check/", call -> JsonParser.parseString(checkItems
                .replace("{host}", call.host).replace("{port}", call.host.substring(call.host.lastIndexOf(':') + 1))));
        server.route("POST", "/v1/device/report/", call -> keep(reports, call, call.json(JsonObject.class)));
        server.route("POST", "/v1/device/gaid/", call -> keep(gaidChanges, call, call.json(JsonObject.class)));
        server.route("POST", "/v1/device/token/", call -> {
            JsonObject token = new JsonObject();
            token.addProperty("token", call.param("token"));
            return keep(pushTokens, call, token);
        });
    }

    /** Keeps what was sent, with its user and the call's query parameters. */
    private Object keep(List<JsonObject> list, Call call, JsonObject sent) throws Failure {
        sent.addProperty("userId", call.userId);
        call.params.forEach(sent::addProperty);
        list.add(sent);
        return new Message(0, "stored");
    }
}
