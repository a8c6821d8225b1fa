#!/usr/bin/env python3
# Stand-in classroom server (see README, "Classroom server stand-in"): writes its plain
# placeholder files into files/: document page images, a head image (plain one-colour PNGs)
# and background music (one second of silence, WAV). Run: python3 stubs/data/make-files.py
import os, struct, wave, zlib

out = os.path.join(os.path.dirname(os.path.abspath(__file__)), "files")
os.makedirs(out, exist_ok=True)

def png(name, w, h, rgb):
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
    rows = b"".join(b"\0" + bytes(rgb) * w for _ in range(h))
    with open(os.path.join(out, name), "wb") as f:
        f.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
                + chunk(b"IDAT", zlib.compress(rows, 9)) + chunk(b"IEND", b""))

for n, rgb in ((1, (255, 255, 255)), (2, (240, 240, 255)), (3, (255, 240, 240))):
    png("page_%04d.png" % n, 640, 480, rgb)
png("head.png", 64, 64, (200, 200, 200))

with wave.open(os.path.join(out, "music.wav"), "wb") as w:
    w.setnchannels(1)
    w.setsampwidth(1)
    w.setframerate(8000)
    w.writeframes(b"\x80" * 8000)
