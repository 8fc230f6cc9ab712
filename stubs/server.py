#!/usr/bin/env python3
"""STAND-IN for the app's backend (which can't be had here): a small working replacement.

Every call of ../shared/api.md is answered from this process's own state, seeded from data.json
beside this file: logins check the stored passwords, recharges and transfers move the stored
balances, and the reports list what was done in this run. The SMS gateway's stand-in prints each
login OTP on this server's output; the payment gateway's stand-in (paytm) always answers unpaid.

Usage: python3 stubs/server.py [port]   (default 8765, bound to 127.0.0.1)
"""
import base64, datetime, hashlib, hmac, json, os, secrets, sys, threading, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
PREFIX = "/web-services/mobile-url-go-new/"
with open(os.path.join(HERE, "data.json")) as f:
    DATA = json.load(f)
USERS = {u["username"]: dict(u, parent=None) for u in DATA["users"]}
CUSTOMERS = {c["mobile"]: dict(c) for c in DATA["customers"]}
SESSIONS, PENDING_OTP = {}, {}
RECHARGES, LEDGER, STOCK, DMR_STOCK, MONEY, PAYMENTS = [], [], [], [], [], []
LOCK = threading.Lock()
RECHARGE_FIELDS = ("id", "number", "operator", "amount", "status", "date")


def now():
    return datetime.datetime.now().strftime("%Y-%m-%d %H:%M:%S")


def money(x):
    return "%.2f" % x


def reply(status, message="", **fields):
    return {"server": [dict(RESPONSESTATUS=status, MESSAGE=message, message=message, **fields)]}


def by_mobile(mobile):
    return next((u for u in USERS.values() if u["mobile"] == mobile), None)


def profile(u, otp="0"):
    return [{"UName": u["name"], "UMobile": u["mobile"], "UType": u["type"], "UBalStock": money(u["balance"]),
             "UUsername": u["username"], "UDMRStock": money(u["dmr"]), "OTP": otp}]


def amount_of(f):
    try:
        a = float(f.get("amount", ""))
    except ValueError:
        return None
    return a if a > 0 else None


def book(u, particulars, debit=0.0, credit=0.0):
    u["balance"] += credit - debit
    LEDGER.append({"user": u["username"], "date": now(), "particulars": particulars, "debit": money(debit),
                   "credit": money(credit), "balance": money(u["balance"])})


def login(f):
    u = USERS.get(f.get("username", ""))
    if not u or u["password"] != f.get("password"):
        return reply("0", "Invalid username or password", user_key="")
    token = secrets.token_hex(16)
    if not u["otp"]:
        SESSIONS[token] = u["username"]
        return reply("1", "Login Successfull", user_key=token, data=profile(u))
    otp_key, code = secrets.token_hex(8), "%06d" % secrets.randbelow(10 ** 6)
    PENDING_OTP[otp_key] = (token, u["username"], code)
    print("SMS to %s: OTP %s" % (u["mobile"], code), flush=True)
    return reply("1", "OTP sent", user_key=token, data=profile(u, otp_key))


def validate_otp(f):
    pending = PENDING_OTP.get(f.get("otp_key", ""))
    if not pending or pending[0] != f.get("username") or pending[2] != f.get("otp"):
        return reply("0", "Invalid OTP", user_key="")
    del PENDING_OTP[f["otp_key"]]
    SESSIONS[pending[0]] = pending[1]
    return reply("1", "Login Successfull", user_key=pending[0])


def reset_password(f):
    if by_mobile(f.get("mobile", "")):
        return reply("1", "Password reset details sent to your mobile")
    return reply("0", "Mobile not registered")


def add_member(f, parent, message):
    if not f.get("name") or not f.get("mobile"):
        return reply("0", "Name and mobile are required")
    if by_mobile(f["mobile"]):
        return reply("0", "Mobile already registered")
    USERS[f["mobile"]] = {"username": f["mobile"], "password": secrets.token_hex(4), "mpin": "0000",
                          "name": f["name"], "mobile": f["mobile"], "type": f.get("designation", ""),
                          "balance": 0.0, "dmr": 0.0, "otp": False, "user_code": "", "parent": parent}
    return reply("1", message)


def recharge(u, f):
    ops = DATA["operators"].get(f.get("category", ""), [])
    if not any(o["name"] == f.get("operator") for o in ops):
        return reply("0", "Invalid operator")
    a = amount_of(f)
    if not f.get("number") or a is None:
        return reply("0", "Invalid number or amount")
    if a > u["balance"]:
        return reply("0", "Insufficient balance")
    rid = str(len(RECHARGES) + 1)
    book(u, "Recharge %s %s" % (f["operator"], f["number"]), debit=a)
    RECHARGES.append({"user": u["username"], "id": rid, "number": f["number"], "operator": f["operator"],
                      "amount": money(a), "status": "Success", "date": now()})
    return reply("1", "Recharge of Rs %s for %s successful. ID %s" % (money(a), f["number"], rid))


def transfer_stock(u, f, key, log, label):
    to, a = by_mobile(f.get("mobile", "")), amount_of(f)
    if not to or to is u:
        return reply("0", "Member not found")
    if a is None or a > u[key]:
        return reply("0", "Insufficient balance" if a else "Invalid amount")
    if key == "balance":
        book(u, "Stock transfer to %s" % to["mobile"], debit=a)
        book(to, "Stock received from %s" % u["mobile"], credit=a)
    else:
        u[key] -= a
        to[key] += a
    log.append({"user": u["username"], "to": to["username"], "date": now(), "mobile": to["mobile"],
                "name": to["name"], "amount": money(a)})
    return reply("1", "%s of Rs %s to %s successful" % (label, money(a), to["name"]))


def change(u, f, key, label):
    if u[key] != f.get("old_" + key) or not f.get("new_" + key):
        return reply("0", "Old %s is wrong" % label)
    u[key] = f["new_" + key]
    return reply("1", "%s changed" % label)


def money_transfer(u, f):
    c, a = CUSTOMERS.get(f.get("mobile", "")), amount_of(f)
    if not c:
        return reply("0", "Customer not registered")
    b = next((b for b in c["beneficiaries"] if b["id"] == f.get("beneficiary_id")), None)
    if not b:
        return reply("0", "Beneficiary not found")
    if a is None or a > u["dmr"] or a > c["limit"]:
        return reply("0", "Insufficient balance or limit" if a else "Invalid amount")
    u["dmr"] -= a
    c["limit"] -= a
    MONEY.append({"user": u["username"], "date": now(), "mobile": c["mobile"], "beneficiary": b["name"],
                  "account": b["account"], "amount": money(a), "status": "Success"})
    return reply("1", "Rs %s sent to %s" % (money(a), b["name"]))


def initiate(u):
    aeps, stamp = DATA["aeps"], str(int(time.time() * 1000))
    key = base64.b64encode(hmac.new(aeps["access_key"].encode(), stamp.encode(), hashlib.sha256).digest())
    return reply("0", "AEPS initiated", environment=aeps["environment"], product=aeps["product"],
                 secret_key_timestamp=stamp, secret_key=key.decode(), developer_key=aeps["developer_key"],
                 initiator_id=aeps["initiator_id"], callback_url=aeps["callback_url"], user_code=u["user_code"],
                 initiator_logo_url=aeps["initiator_logo_url"], partner_name=aeps["partner_name"],
                 language=aeps["language"])


def rows(log, u, *keys, who="user"):
    return reply("1", "", data=[{k: r[k] for k in keys} for r in log if r[who] == u["username"]])


def status_of(u, f):
    r = next((r for r in RECHARGES if r["user"] == u["username"] and r["id"] == f.get("id")), None)
    if not r:
        return reply("0", "No recharge found")
    return reply("1", "Recharge %s of Rs %s for %s: %s" % (r["id"], r["amount"], r["number"], r["status"]))


def totals(u):
    mine = [r for r in RECHARGES if r["user"] == u["username"]]
    t = {}
    for name, status in (("Success", "Success"), ("Failure", "Failure"), ("Received", "Pending")):
        got = [float(r["amount"]) for r in mine if r["status"] == status]
        t[name + "Hits"], t[name + "Amt"] = str(len(got)), money(sum(got))
    return reply("1", "", data=[t])


OPEN = {
    "validate-login-new": login,
    "validate-login-otp": validate_otp,
    "reset-password": reset_password,
    "designation-signup": lambda f: reply("1", "", data=[{"designation": d} for d in DATA["designations"]]),
    "signup_states": lambda f: reply("1", "", data=DATA["states"]),
    "signup_districts": lambda f: reply("1", "", data=DATA["districts"].get(f.get("state_id", ""), [])),
    "signup_gender": lambda f: reply("1", "", data=[{"GENDER": g} for g in DATA["genders"]]),
    "signup": lambda f: add_member(f, None, "Registration received for %s" % f.get("name")),
}
SESSION = {
    "profile": lambda u, f: reply("1", "", data=profile(u)),
    "news-list": lambda u, f: reply("1", "", data=[{"news_text": n} for n in DATA["news"]]),
    "recharge-info": lambda u, f: totals(u),
    "aeps/transaction/initiate": lambda u, f: initiate(u),
    "load-opr": lambda u, f: reply("1", "", data=[{"name": o["name"], "image": o["image"]}
                                                  for o in DATA["operators"].get(f.get("category", ""), [])]),
    "check-operator": lambda u, f: next(
        (reply("1", "", data=[{"name": o["name"]}]) for o in DATA["operators"]["prepaid"]
         if any(f.get("number", "").startswith(p) for p in o["prefixes"])), reply("0", "Operator not found")),
    "do-recharge": recharge,
    "recharge-list": lambda u, f: rows(RECHARGES, u, *RECHARGE_FIELDS),
    "recharge-search": lambda u, f: reply("1", "", data=[
        {k: r[k] for k in RECHARGE_FIELDS}
        for r in RECHARGES if r["user"] == u["username"] and r["number"] == f.get("number")]),
    "check-status": status_of,
    "ledger-list": lambda u, f: rows(LEDGER, u, "date", "particulars", "debit", "credit", "balance"),
    "stock-transfer": lambda u, f: transfer_stock(u, f, "balance", STOCK, "Stock transfer"),
    "stock-transfer-list": lambda u, f: rows(STOCK, u, "date", "mobile", "name", "amount"),
    "purchase-list": lambda u, f: reply("1", "", data=[
        {"date": r["date"], "from": USERS[r["user"]]["name"], "amount": r["amount"]}
        for r in STOCK if r["to"] == u["username"]]),
    "dmr-stock-transfer": lambda u, f: transfer_stock(u, f, "dmr", DMR_STOCK, "DMR stock transfer"),
    "dmr/dmr-transfer-list": lambda u, f: rows(DMR_STOCK, u, "date", "mobile", "name", "amount"),
    "dmr/dmr-list": lambda u, f: rows(MONEY, u, "date", "mobile", "beneficiary", "account", "amount", "status"),
    "my-commission": lambda u, f: reply("1", "", data=DATA["commission"]),
    "account-list": lambda u, f: reply("1", "", data=[
        {"name": m["name"], "mobile": m["mobile"], "designation": m["type"]}
        for m in USERS.values() if m["parent"] == u["username"]]),
    "designations": lambda u, f: reply("1", "", data=[{"designation": d} for d in DATA["designations"]]),
    "create-account": lambda u, f: add_member(f, u["username"], "Account created for %s" % f.get("name")),
    "change-pass": lambda u, f: change(u, f, "password", "Password"),
    "change-mpin": lambda u, f: change(u, f, "mpin", "MPIN"),
    "get-bank": lambda u, f: reply("1", "", data=[{"bank": b} for b in DATA["banks"]]),
    "pmt-request-insert": lambda u, f: PAYMENTS.append(dict(f, user=u["username"], date=now()))
    or reply("1", "Payment request of Rs %s submitted" % f.get("amount")),
    "dmr/customer-get": lambda u, f: (
        reply("1", "", data=[{k: (money(c[k]) if k == "limit" else c[k]) for k in ("name", "mobile", "limit")}])
        if (c := CUSTOMERS.get(f.get("mobile", ""))) else reply("0", "Customer not registered")),
    "dmr/beneficiary-list": lambda u, f: reply("1", "", data=CUSTOMERS.get(f.get("mobile", ""), {})
                                               .get("beneficiaries", [])),
    "dmr/transfer": money_transfer,
    "paytm": lambda u, f: reply("0", "Payment not received"),
}


class Handler(BaseHTTPRequestHandler):
    def send(self, code, body, kind="application/json"):
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def handle_call(self, fields):
        path = urlparse(self.path).path
        if path in ("/android/login.aspx", "/api/v1/login/"):
            u = USERS.get(fields.get("username", ""))
            ok = u is not None and u["password"] == fields.get("password")
            token = secrets.token_hex(16) if ok else ""
            if ok:
                SESSIONS[token] = u["username"]
            return self.send(200, json.dumps({"RESPONSESTATUS": "1" if ok else "0", "user_key": token,
                                              "message": "Login Successfull" if ok else "Invalid username or password"}).encode())
        if path == PREFIX + "qr.jpg" or path.startswith(PREFIX + "opr-img/"):
            name = "qr.jpg" if path.endswith("qr.jpg") else "opr.png"
            known = name == "qr.jpg" or any(path.endswith("/" + o["image"]) for ops in DATA["operators"].values() for o in ops)
            if not known:
                return self.send(404, b"not found", "text/plain")
            with open(os.path.join(HERE, name), "rb") as f:
                return self.send(200, f.read(), "image/jpeg" if name == "qr.jpg" else "image/png")
        route = path[len(PREFIX):] if path.startswith(PREFIX) else None
        with LOCK:
            if route in OPEN:
                answer = OPEN[route](fields)
            elif route in SESSION:
                user = USERS.get(SESSIONS.get(fields.get("token") or self.headers.get("tokenId") or ""))
                if user is None:
                    answer = reply("1" if route.startswith("aeps/") else "0", "Session expired")
                else:
                    answer = SESSION[route](user, fields)
            else:
                return self.send(404, b"unknown call", "text/plain")
        self.send(200, json.dumps(answer).encode())

    def do_GET(self):
        self.handle_call({k: v[0] for k, v in parse_qs(urlparse(self.path).query).items()})

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode()
        if "json" in (self.headers.get("Content-Type") or ""):
            fields = json.loads(body or "{}")
        else:
            fields = {k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()}
        self.handle_call(fields)

    def log_message(self, fmt, *args):
        pass


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("stub backend on http://127.0.0.1:%d/" % port, flush=True)
    server.serve_forever()
