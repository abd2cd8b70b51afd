# Makes the sample HLS streams in data/hls (python3 mkhls.py data/hls/v1 2).
"""Writes a tiny H.264-in-MPEG-TS HLS stream: OUT_DIR SECONDS (10 frames a second, 64x64)."""
import os, struct, sys, zlib, binascii
out, seconds = sys.argv[1], int(sys.argv[2])
class Bits:
    def __init__(s): s.b = []
    def u(s, n, v): s.b += [(v >> (n - 1 - i)) & 1 for i in range(n)]
    def ue(s, v):
        v += 1; n = v.bit_length(); s.u(n - 1, 0); s.u(n, v)
    def se(s, v): s.ue(2 * v - 1 if v > 0 else -2 * v)
    def rbsp(s):
        s.u(1, 1)
        while len(s.b) % 8: s.b.append(0)
        raw = bytes(int(''.join(map(str, s.b[i:i + 8])), 2) for i in range(0, len(s.b), 8))
        o, z = bytearray(), 0
        for c in raw:
            if z >= 2 and c <= 3: o.append(3); z = 0
            o.append(c); z = z + 1 if c == 0 else 0
        return bytes(o)
def nal(t, body): return b'\0\0\0\1' + bytes([0x60 | t]) + body
sps = Bits(); [sps.u(8, x) for x in (66, 0xC0, 30)]
for v in (0, 0, 2, 1): sps.ue(v)
sps.u(1, 0); sps.ue(3); sps.ue(3); sps.u(1, 1); sps.u(1, 1); sps.u(1, 0); sps.u(1, 0)
pps = Bits(); pps.ue(0); pps.ue(0); pps.u(1, 0); pps.u(1, 0); pps.ue(0); pps.ue(0); pps.ue(0)
pps.u(1, 0); pps.u(2, 0); pps.se(0); pps.se(0); pps.se(0); pps.u(1, 1); pps.u(1, 0); pps.u(1, 0)
def frame(i):
    sl = Bits(); sl.ue(0); sl.ue(7); sl.ue(0); sl.u(4, 0); sl.ue(i % 2); sl.u(1, 0); sl.u(1, 0); sl.se(0); sl.ue(1)
    for _ in range(64): sl.u(8, 0x5A)
    return nal(7, sps.rbsp()) + nal(8, pps.rbsp()) + bytes([0, 0, 0, 1, 0x65]) + sl.rbsp()
def crc(d): 
    c = 0xFFFFFFFF
    for byte in d:
        c ^= byte << 24
        for _ in range(8): c = ((c << 1) ^ 0x04C11DB7) & 0xFFFFFFFF if c & 0x80000000 else (c << 1) & 0xFFFFFFFF
    return struct.pack('>I', c)
cc = {}
def packets(pid, payload, pcr=None):
    out, first = b'', True
    while payload:
        has_af, af = False, b''
        if first and pcr is not None:
            has_af, af = True, bytes([0x10]) + struct.pack('>IH', pcr >> 1, ((pcr & 1) << 15) | 0x7E00)
        room = 184 - ((1 + len(af)) if has_af else 0)
        if len(payload) < room:
            need = room - len(payload)
            if not has_af:
                has_af, af = True, (b'' if need == 1 else bytes([0]) + b'\xff' * (need - 2))
            else:
                af += b'\xff' * need
            room = len(payload)
        chunk, payload = payload[:room], payload[room:]
        c = cc.get(pid, 0); cc[pid] = (c + 1) % 16
        hdr = bytes([0x47, (0x40 if first else 0) | (pid >> 8), pid & 0xFF, (0x30 if has_af else 0x10) | c])
        pkt = hdr + (bytes([len(af)]) + af if has_af else b'') + chunk
        assert len(pkt) == 188, len(pkt)
        out += pkt; first = False
    return out
def section(tid, ext, body):
    s = bytes([tid]) + struct.pack('>H', 0xB000 | (len(body) + 9)) + struct.pack('>H', ext) + b'\xc1\0\0' + body
    return b'\0' + s + crc(s)
pat = section(0, 1, struct.pack('>HH', 1, 0xE000 | 0x1000))
pmt = section(2, 1, struct.pack('>HH', 0xE000 | 0x100, 0xF000) + bytes([0x1B]) + struct.pack('>HH', 0xE000 | 0x100, 0xF000))
def pts(v): return bytes([0x21 | ((v >> 29) & 0x0E), (v >> 22) & 0xFF, 0x01 | ((v >> 14) & 0xFE), (v >> 7) & 0xFF, 0x01 | ((v << 1) & 0xFE)])
os.makedirs(out, exist_ok=True)
ts = b''
for i in range(seconds * 10):
    t = 90000 + i * 9000
    es = frame(i)
    pes = b'\0\0\1\xe0\0\0' + bytes([0x80, 0x80, 5]) + pts(t) + es
    ts += packets(0, pat) + packets(0x1000, pmt) + packets(0x100, pes, pcr=t)
open(os.path.join(out, 'seg0.ts'), 'wb').write(ts)
open(os.path.join(out, 'index.m3u8'), 'w').write(
    '#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:%d\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXTINF:%d.0,\nseg0.ts\n#EXT-X-ENDLIST\n' % (seconds, seconds))
open(os.path.join(out, 'master.m3u8'), 'w').write(
    '#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,AVERAGE-BANDWIDTH=600000,RESOLUTION=64x64,FRAME-RATE=10.000,CODECS="avc1.42c01e"\nindex.m3u8\n')
