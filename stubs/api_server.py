#!/usr/bin/env python3
"""Stand-in for the tunnel service's HTTP API (PathConstant's api.service.example and
tunnel.service.example), which can't be reached from here. It answers from api-data.json
beside it, on 127.0.0.1, reached through the JVM's proxy setting:
    python3 stubs/api_server.py PORT [API_KEY]
    java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT ...
"""
import hashlib
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "api-data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
API_KEY = sys.argv[2] if len(sys.argv) > 2 else "YOUR_API_KEY"


def sign(params):
    """SignAlgorithmUtil's rule: keys in ASCII order, empty keys dropped, &signkey=, upper-case MD5."""
    text = "&".join(k + "=" + params[k] for k in sorted(params) if k)
    return hashlib.md5((text + "&signkey=" + API_KEY).encode("utf-8")).hexdigest().upper()


def answer(code, msg, data=None):
    resp = {"code": code, "msg": msg}
    if data is not None:
        resp["data"] = data
    return resp


def pop_list(q):
    params = {k: v for k, v in q.items() if k != "sign"}
    if q.get("sign") != sign(params):
        return answer(401, "sign error")
    return answer(200, "success", DATA["pops"].get(q.get("domainName"), []))


def sdlan_list(q):
    try:
        page, size = int(q.get("pageIndex")), int(q.get("pageSize"))
    except (TypeError, ValueError):
        return answer(400, "pageIndex and pageSize must be numbers")
    if page < 1 or size < 1:
        return answer(400, "pageIndex and pageSize start from 1")
    sdlans = DATA["sdlans"].get(q.get("clientId"), [])
    return answer(200, "success", {"total": len(sdlans), "list": sdlans[(page - 1) * size:page * size]})


def tunnel_list(q):
    return answer(200, "success", DATA["tunnels"].get(q.get("clientId"), []))


def user_info(body):
    try:
        client_id = json.loads(body).get("client_id")
    except (ValueError, AttributeError):
        return answer(400, "body must be JSON with client_id")
    user = DATA["users"].get(client_id)
    return answer(200, "success", user) if user else answer(404, "user not found: %s" % client_id)


GETS = {
    "/serverapi/api/getPopLists": pop_list,
    "/serverapi/api/getSdlanByDevice": sdlan_list,
    "/serverapi/api/userTuannel/getTuannelInfoByUser": tunnel_list,
}


class Handler(BaseHTTPRequestHandler):
    def reply(self, status, resp):
        body = json.dumps(resp, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json;charset=UTF-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlsplit(self.path)
        handler = GETS.get(url.path)
        if handler is None:
            return self.reply(404, answer(404, "no such path: " + url.path))
        self.reply(200, handler(dict(parse_qsl(url.query, keep_blank_values=True))))

    def do_POST(self):
        url = urlsplit(self.path)
        if url.path != "/api/pgUser/getUserInfo":
            return self.reply(404, answer(404, "no such path: " + url.path))
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8")
        self.reply(200, user_info(body))


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
