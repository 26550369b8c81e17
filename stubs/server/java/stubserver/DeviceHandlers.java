// Part of the replacement for the app's backend, used for tests and local runs.
package stubserver;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stubserver.Api.m;
import static stubserver.Api.ok;

/** Devices checked against the seed catalogue, entrances and concern points (nodes), live-video token. */
final class DeviceHandlers {
    private final Store s;

    DeviceHandlers(Store s) { this.s = s; }

    void register(Map<String, Api.Action> map) {
        map.put("equipmentAppAction!queryEquipment", this::queryEquipment);
        map.put("equipmentAppAction!equipmentList", this::equipmentList);
        map.put("equipmentAppAction!equipmentDetailed", r -> ok(json(r, device(r, r.need("equipmentno")))));
        map.put("equipmentAppAction!addEquipment", this::addEquipment);
        map.put("equipmentAppAction!editEquipment", this::editEquipment);
        map.put("equipmentAppAction!deleteEquipment", this::deleteEquipment);
        map.put("equipmentAppAction!replaceEquipment", this::replaceEquipment);
        map.put("equipmentAppAction!cleanData", this::cleanData);
        map.put("equipmentAppAction!patrolequipmentlist", this::patrolEquipmentList);
        map.put("equipmentAppAction!p2pToken", this::p2pToken);
        map.put("areaAppAction!gatewayList", this::gatewayList);
        map.put("areaAppAction!videoList", this::videoList);
        map.put("areaAppAction!addGateway", this::addGateway);
        map.put("areaAppAction!editGateway", this::editGateway);
        map.put("wireless_sta", this::wirelessSta);
    }

    /** The patrol camera's access point (GET /wireless_sta?SSID=&passwd=): takes the Wi-Fi the camera is to join. */
    private Map<String, Object> wirelessSta(Req r) {
        return ok(m("SSID", r.need("SSID"), "passwd", r.p("passwd")));
    }

    Map<String, Object> json(Req r, Store.Device d) {
        Store.Shop sh = s.shops.get(d.shop);
        Store.Node n = s.nodes.get(d.node);
        return m("equipmentno", d.no, "sn", d.sn, "type", d.type, "nodename", d.nodename, "areacode", d.shop, "areaname", sh == null ? "" : sh.name,
                "address", sh == null ? "" : sh.address, "gateway", n == null ? "" : n.name, "gatewaycode", n == null ? "" : n.code,
                "imagePath", n == null ? "" : r.url(n.image), "state", d.state, "nodestate", d.nodestate, "nodedip", "",
                "lastoffline", d.lastoffline, "wifiSimpleConfig", d.wifiSimpleConfig, "videoPlayback", d.videoPlayback);
    }

    /**
     * Old code -> new code of replaced devices: the app sends its edit and its replace of one save at the same time, so an
     * edit may arrive under the old code after the replace.
     */
    private final Map<String, String> replaced = new java.util.HashMap<>();

    private Store.Device device(Req r, String no) {
        Store.Device d = s.devices.get(no.trim());
        if (d == null && replaced.containsKey(no.trim())) d = s.devices.get(replaced.get(no.trim()));
        if (d == null) throw new Api.Fail("设备不存在");
        if (s.role(r.user, s.brandOf(d.shop)) == null) throw new Api.Fail("没有该设备的权限");
        return d;
    }

    private String[] catalog(String no) {
        String[] c = s.catalog.get(no.trim());
        if (c == null) throw new Api.Fail("设备编码错误");
        return c;
    }

    private Map<String, Object> queryEquipment(Req r) {
        String no = r.need("equipmentno").trim();
        String[] c = catalog(no);
        return ok(m("equipmentno", no, "sn", c[0], "type", c[1]));
    }

    private Map<String, Object> equipmentList(Req r) {
        String area = r.need("areacode");
        String type = r.p("type").trim();
        List<Store.Device> all = new ArrayList<>();
        for (Store.Device d : s.devices.values())
            if (s.shopCodes(area).contains(d.shop) && (type.isEmpty() || type.equals("-1") || type.equals(d.type))) all.add(d);
        all.sort(Comparator.comparing((Store.Device d) -> d.created));
        List<Object> out = new ArrayList<>();
        for (Store.Device d : Api.page(all, r)) out.add(json(r, d));
        return ok(Api.list(out));
    }

    /** A gatewaycode equal to the shop's own code (the app's "no point chosen") names no node. */
    private Store.Node node(String shop, String code, String name) {
        if (!Api.empty(code) && code.trim().equals(shop)) return null;
        if (!Api.empty(code)) {
            Store.Node n = s.nodes.get(code.trim());
            if (n == null || !n.shop.equals(shop)) throw new Api.Fail("监测点不存在");
            return n;
        }
        if (Api.empty(name)) return null;
        for (Store.Node n : s.nodes.values()) if (n.shop.equals(shop) && n.name.equals(name.trim()) && n.nodetype.equals("10")) return n;
        Store.Node n = new Store.Node();
        n.code = s.next();
        n.shop = shop;
        n.name = name.trim();
        n.nodetype = "10";
        n.created = LocalDateTime.now();
        s.nodes.put(n.code, n);
        return n;
    }

    private Map<String, Object> addEquipment(Req r) {
        Store.Shop sh = s.shops.get(r.need("areacode"));
        if (sh == null) throw new Api.Fail("请选择门店");
        String no = r.need("equipmentno").trim();
        String[] c = catalog(no);
        if (s.devices.containsKey(no)) throw new Api.Fail("该设备已被添加");
        Store.Node n = node(sh.code, r.p("gatewaycode"), r.p("gateway"));
        Store.Device d = new Store.Device();
        d.no = no;
        d.sn = c[0];
        d.type = r.has("type") ? r.p("type") : c[1];
        d.shop = sh.code;
        d.nodename = r.p("nodename");
        d.node = n == null ? "" : n.code;
        d.created = LocalDateTime.now();
        s.devices.put(no, d);
        return ok();
    }

    private Map<String, Object> editEquipment(Req r) {
        Store.Device d = device(r, r.need("equipmentno"));
        if (r.fields.containsKey("nodename")) d.nodename = r.p("nodename");
        if (r.has("gatewaycode")) {
            Store.Node n = node(d.shop, r.p("gatewaycode"), null);
            if (n != null && r.has("gateway") && !n.nodetype.equals("11")) n.name = r.p("gateway").trim();
            d.node = n == null ? "" : n.code;
        } else if (r.has("gateway")) {
            Store.Node cur = s.nodes.get(d.node);
            if (cur != null) cur.name = r.p("gateway").trim(); else d.node = node(d.shop, null, r.p("gateway")).code;
        }
        return ok();
    }

    private Map<String, Object> deleteEquipment(Req r) {
        Store.Device d = device(r, r.need("equipmentno"));
        s.devices.remove(d.no);
        return ok();
    }

    private Map<String, Object> replaceEquipment(Req r) {
        Store.Device d = device(r, r.need("equipmentno"));
        String no = r.need("newEquipmentno").trim();
        String[] c = catalog(no);
        if (s.devices.containsKey(no)) throw new Api.Fail("新设备已被使用");
        s.devices.remove(d.no);
        replaced.put(d.no, no);
        d.no = no;
        d.sn = c[0];
        d.state = "0";
        d.token = "";
        s.devices.put(no, d);
        return ok(m("sn", d.sn, "equipmentno", d.no));
    }

    private Map<String, Object> cleanData(Req r) {
        Store.Device d = device(r, r.need("equipmentno"));
        List<String> gone = new ArrayList<>();
        for (Store.Capture c : s.captures.values()) if (d.no.equals(c.device)) gone.add(c.id);
        for (String id : gone) s.captures.remove(id);
        s.notices.values().removeIf(n -> gone.contains(n.capture));
        for (Store.Repeat g : s.repeats.values()) g.captures.removeAll(gone);
        return ok(m("count", gone.size()));
    }

    private Map<String, Object> patrolEquipmentList(Req r) {
        String area = r.need("areacode"), name = r.p("nodename").trim();
        List<Object> out = new ArrayList<>();
        for (String code : s.shopCodes(area)) {
            List<Object> list = new ArrayList<>();
            for (Store.Device d : s.devices.values())
                if (d.shop.equals(code) && "3".equals(d.type) && (name.isEmpty() || d.nodename.contains(name))) list.add(json(r, d));
            if (!list.isEmpty()) out.add(m("mallNo", code, "areaname", s.areaName(code), "list", list));
        }
        return ok(Api.list(out));
    }

    private Map<String, Object> p2pToken(Req r) {
        Store.Device d = device(r, r.need("equipmentno"));
        d.token = UUID.randomUUID().toString().replace("-", "");
        return ok(m("token", d.token));
    }

    private List<Store.Node> nodes(Req r, String defaultType) {
        String area = r.need("areacode"), name = r.p("gateway").trim(), type = r.has("nodetype") ? r.p("nodetype").trim() : defaultType;
        List<Store.Node> out = new ArrayList<>();
        for (Store.Node n : s.nodes.values())
            if (s.shopCodes(area).contains(n.shop) && (type.isEmpty() || type.equals(n.nodetype)) && (name.isEmpty() || n.name.contains(name))) out.add(n);
        return out;
    }

    private List<Store.Device> bound(Store.Node n) {
        List<Store.Device> out = new ArrayList<>();
        for (Store.Device d : s.devices.values()) if (n.code.equals(d.node)) out.add(d);
        return out;
    }

    private Map<String, Object> gatewayList(Req r) {
        List<Object> out = new ArrayList<>();
        for (Store.Node n : nodes(r, ""))
            out.add(m("gatewaycode", n.code, "gateway", n.name, "nodetype", n.nodetype, "binding", bound(n).isEmpty() ? 0 : 1, "imagePath", r.url(n.image)));
        return ok(Api.list(out));
    }

    private Map<String, Object> videoList(Req r) {
        List<Object> out = new ArrayList<>();
        for (Store.Node n : nodes(r, "11")) {
            List<Store.Device> ds = bound(n);
            Store.Device d = ds.isEmpty() ? null : ds.get(0);
            out.add(m("gatewaycode", n.code, "gateway", n.name, "nodetype", n.nodetype, "binding", d == null ? "0" : "1", "imagePath", r.url(n.image),
                    "equipmentno", d == null ? "" : d.no, "sn", d == null ? "" : d.sn, "createdt", Dates.time(n.created),
                    "state", d == null ? "0" : d.state, "mallno", n.shop, "nodename", d == null ? "" : d.nodename));
        }
        return ok(Api.list(out));
    }

    private Map<String, Object> addGateway(Req r) {
        Store.Shop sh = s.shops.get(r.need("areacode"));
        if (sh == null) throw new Api.Fail("请选择门店");
        String name = r.need("gateway").trim();
        for (Store.Node o : s.nodes.values()) if (o.shop.equals(sh.code) && o.name.equals(name)) throw new Api.Fail("名称已存在");
        Store.Node n = new Store.Node();
        n.code = s.next();
        n.shop = sh.code;
        n.name = name;
        n.nodetype = r.has("nodetype") ? r.p("nodetype").trim() : "11";
        n.image = s.putFile(r.file("image"));
        n.created = LocalDateTime.now();
        s.nodes.put(n.code, n);
        return ok(m("gatewaycode", n.code));
    }

    private Map<String, Object> editGateway(Req r) {
        Store.Node n = s.nodes.get(r.need("gatewaycode"));
        if (n == null) throw new Api.Fail("监测点不存在");
        if (s.role(r.user, s.brandOf(n.shop)) == null) throw new Api.Fail("没有操作权限");
        if (r.has("gateway")) n.name = r.p("gateway").trim();
        if (r.has("nodetype")) n.nodetype = r.p("nodetype").trim();
        String f = s.putFile(r.file("image"));
        if (!f.isEmpty()) n.image = f;
        return ok();
    }
}
