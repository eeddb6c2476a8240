"""Stand-in for the app's own backend server, for local runs only.

State is kept in memory, seeded at start from server_data.json (next to this file);
nothing is written back. Run from the repo root:  python3 stubs/server.py [--port N]
Protocol: Volley form posts and Retrofit JSON posts under /Neptune/rtg_hhj/, plus /Exception.
"""
import json
import secrets
import string
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from pathlib import Path
from urllib.parse import parse_qs, urlparse

DATA_FILE = Path(__file__).resolve().parent / "server_data.json"
PREFIX = "/Neptune/rtg_hhj/"
APP_KEY = "lnl-"
LOCK = threading.Lock()
STATE = {}


def new_user(seed, name, mobile, password, device_id, user_id, referral_code, parent_code=""):
    tasks = seed["tasks"]
    return {"name": name, "mobile": mobile, "password": password, "device_id": device_id,
            "user_id": user_id, "referral_code": referral_code, "parent_code": parent_code,
            "balance": float(seed["start_balance"]), "token": None, "session": None, "statement": [],
            "left": {"VwLeft": tasks["VwTot"], "ClikLeft": tasks["ClikTot"], "InstllLeft": tasks["InstllTot"]}}


def load_state():
    seed = json.loads(DATA_FILE.read_text(encoding="utf-8"))
    first = seed["first_user"]
    STATE.update(seed=seed, users={}, exceptions=[], next_id=int(first["user_id"]) + 1)
    STATE["users"][first["user_id"]] = new_user(seed, **first)


def money(value):
    return str(int(value)) if value == int(value) else f"{value:.2f}"


def find(pred):
    return next((u for u in STATE["users"].values() if pred(u)), None)


def new_referral_code():
    alphabet = string.ascii_uppercase + string.digits
    while True:
        code = "".join(secrets.choice(alphabet) for _ in range(6))
        if not find(lambda u: u["referral_code"] == code):
            return code


def user_on_device(body):
    user = STATE["users"].get(str(body.get("userId", "")))
    return user if user and user["device_id"] == str(body.get("deviceId", "")) else None


# ---- Volley form posts -------------------------------------------------------------------

def publishing_code(f):
    return dict(STATE["seed"]["ads"])


def exception(f):
    report = f.get("exc", "")
    STATE["exceptions"].append(report)
    print("EXCEPTION REPORT:", report, flush=True)
    return {"status": "ok"}


def register(f):
    parent, device, mobile = f.get("parent_code", ""), f.get("device_id", ""), f.get("mobile", "")
    if not parent or not find(lambda u: u["referral_code"] == parent):
        return {"flag": "1", "info": "Parent is not Available"}
    if not device or find(lambda u: u["device_id"] == device):
        return {"flag": "1", "info": "Please use new Device"}
    if not mobile or find(lambda u: u["mobile"] == mobile):
        return {"flag": "1", "info": "Please enter new mobile number"}
    user_id = str(STATE["next_id"])
    STATE["next_id"] += 1
    STATE["users"][user_id] = new_user(STATE["seed"], f.get("name", ""), mobile, f.get("password", ""),
                                       device, user_id, new_referral_code(), parent)
    return {"flag": "0", "info": "You are Successfully registered"}


def login(f):
    user = find(lambda u: u["mobile"] == f.get("mobile") and u["password"] == f.get("password"))
    if not user or not f.get("mobile"):
        return {"flag": "1", "info": "Wrong mobile number or password"}
    user["token"] = secrets.token_hex(16)
    user["device_id"] = f.get("device_id", "")
    return {"flag": "0", "info": "Login successful", "user_id": user["user_id"],
            "token": user["token"], "referral_code": user["referral_code"]}


def assignment(f):
    user = STATE["users"].get(f.get("user_id", ""))
    device = f.get("device_id", "")
    if not user or user["device_id"] != device or f.get("token") != APP_KEY + device:
        return {"ex": "Session expired"}
    tasks = STATE["seed"]["tasks"]
    answer = {k: str(tasks[k]) for k in ("VwTot", "ClikTot", "InstllTot", "appSize", "Next")}
    answer.update({k: str(v) for k, v in user["left"].items()})
    return answer


# ---- Retrofit JSON posts -----------------------------------------------------------------

def notifications(body):
    return {"items": list(STATE["seed"]["notifications"])}


def balance(body):
    user = user_on_device(body)
    if not user:
        return {"status": "01"}
    user["session"] = secrets.token_hex(16)
    return {"result": "0", "balance": money(user["balance"]), "token": user["session"],
            "instruction": STATE["seed"]["instruction"]}


def recharge(body):
    user = user_on_device(body)
    if not user or not user["token"] or str(body.get("token", "")) != user["token"]:
        return {"message": "Unknown user, device or login token; please log in again"}
    try:
        amount = float(str(body.get("amount", "")).strip())
    except ValueError:
        return {"message": "Amount is not a number"}
    if not amount > 0:  # also refuses nan; inf is refused as more than the balance
        return {"message": "Amount must be a positive number"}
    if amount > user["balance"]:
        return {"message": "Amount is more than your balance of " + money(user["balance"])}
    if not user["session"] or str(body.get("sessionToken", "")) != user["session"]:
        return {"message": "Session token is stale; please open the balance again"}
    user["session"] = None
    user["balance"] -= amount
    message = f"Recharge of {money(amount)} ({body.get('type', '')}) accepted"
    user["statement"].append({"amount": money(amount), "message": message})
    return {"message": message + "; balance now " + money(user["balance"])}


def statement(body):
    user = user_on_device(body)
    return {"items": [dict(s) for s in user["statement"]]} if user else {"status": "01"}


def group(body):
    user = user_on_device(body)
    if not user:
        return {"status": "01"}
    code = user["referral_code"]
    return {"items": [{"name": u["name"], "mobile": u["mobile"]}
                      for u in STATE["users"].values() if u["parent_code"] == code]}


FORM_ROUTES = {PREFIX + "Publishing_Code": publishing_code, "/Exception": exception,
               PREFIX + "Re_Up": register, PREFIX + "Lg_In": login, PREFIX + "Assignment_Rst": assignment}
JSON_ROUTES = {PREFIX + "Balance": balance, PREFIX + "Recharge": recharge,
               PREFIX + "Statement": statement, PREFIX + "Group": group}
GET_ROUTES = {PREFIX + "Notifications": notifications}


class Handler(BaseHTTPRequestHandler):
    def send_json(self, status, obj):
        data = json.dumps(obj).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def dispatch(self, routes, request):
        path = urlparse(self.path).path
        print(self.command, path, flush=True)
        route = routes.get(path)
        if route is None:
            return self.send_json(404, {"error": "not found", "path": path})
        with LOCK:
            answer = route(request)
        self.send_json(200, answer)

    def do_GET(self):
        self.dispatch(GET_ROUTES, {})

    def do_POST(self):
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8", "replace")
        if urlparse(self.path).path in JSON_ROUTES:
            try:
                body = json.loads(raw) if raw.strip() else {}
            except json.JSONDecodeError:
                body = {}
            return self.dispatch(JSON_ROUTES, body if isinstance(body, dict) else {})
        form = {k: v[0] for k, v in parse_qs(raw, keep_blank_values=True).items()}
        self.dispatch(FORM_ROUTES, form)

    def log_message(self, fmt, *args):
        pass  # one line per request is printed in dispatch


def main():
    port = int(sys.argv[sys.argv.index("--port") + 1]) if "--port" in sys.argv else 8765
    load_state()
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print(f"Stand-in server on http://localhost:{port}/ (data: {DATA_FILE})", flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
