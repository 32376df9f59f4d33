#!/usr/bin/env python3
"""Writes the app's placeholder images (one small solid PNG each, in src/main/res/drawable) and its assets.
Run from the aichang module: python3 placeholders.py"""
import os, struct, zlib

def png(path, w, h, rgba):
    row = b'\x00' + bytes(rgba) * w
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    data = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0)) \
        + chunk(b'IDAT', zlib.compress(row * h)) + chunk(b'IEND', b'')
    open(path, 'wb').write(data)

out = 'src/main/res/drawable'
os.makedirs(out, exist_ok=True)
images = {}
# score digits, one family per colour, lighter as the digit grows, so each digit has its own shade
for family, (r, g, b) in {'zfen': (200, 200, 200), 'lan': (40, 90, 220), 'lv': (40, 170, 60),
                          'huang': (230, 190, 30), 'zf': (240, 120, 30)}.items():
    for d in range(10):
        k = 0.55 + 0.05 * d
        images[f'{family}_{d}'] = (24, 36, (int(r * k), int(g * k), int(b * k), 255))
for i, c in {'go': (40, 200, 80), '1': (220, 60, 60), '2': (230, 150, 40), '3': (230, 220, 50)}.items():
    images[f'countdown_{i}'] = (120, 120, c + (255,))
images.update({
    'star': (32, 32, (250, 200, 20, 255)), 'star_empty': (32, 32, (110, 110, 110, 255)),
    'play_bg': (64, 36, (40, 30, 70, 255)), 'avator': (96, 96, (150, 150, 160, 255)),
    'man': (24, 24, (60, 120, 230, 255)), 'woman': (24, 24, (230, 90, 160, 255)),
    'score_00060': (120, 60, (250, 170, 40, 255)), 'ktv_score_flag': (200, 120, (120, 50, 160, 255)),
    'bg_score_box': (200, 120, (50, 60, 120, 255)),
    'but_danmu_on': (48, 48, (40, 180, 90, 255)), 'but_danmu_off': (48, 48, (120, 120, 120, 255)),
    'but_pingfen_on': (48, 48, (40, 160, 220, 255)), 'but_pingfen_off': (48, 48, (90, 90, 100, 255)),
    'right_channel_open': (160, 48, (40, 150, 90, 255)), 'right_channel_close': (160, 48, (150, 60, 60, 255)),
    'pingfen_mode': (160, 48, (60, 90, 170, 255)),
    'ico_banchang': (32, 32, (60, 180, 200, 255)), 'ico_yuanchang': (32, 32, (200, 110, 60, 255)),
    'ico_bofang': (32, 32, (60, 200, 90, 255)), 'ico_zanting': (32, 32, (220, 180, 50, 255)),
    'ico_zuopin': (32, 32, (220, 120, 60, 255)), 'ico_guanzhu': (32, 32, (220, 70, 110, 255)),
    'ico_fensi': (32, 32, (160, 90, 220, 255)), 'ico_tuichu': (32, 32, (150, 150, 150, 255)),
    'ico_luanxu': (32, 32, (60, 140, 220, 255)),
})
for name, (w, h, c) in sorted(images.items()):
    png(f'{out}/{name}.png', w, h, c)

# assets the start checks: `sesconfig` is a zip that BaseActivity unzips into the config dir, and `hash` lists each
# file that must be there as name:hash (the MD5 of the file, lower-case hex), so a matching dir is left alone
import hashlib, io, zipfile
files = {'ses.cfg': b'# settings of the scoring engine: its stand-in needs none\n'}
os.makedirs('src/main/assets', exist_ok=True)
buf = io.BytesIO()
with zipfile.ZipFile(buf, 'w', zipfile.ZIP_DEFLATED) as z:
    for name, data in files.items():
        info = zipfile.ZipInfo(name, (2020, 1, 1, 0, 0, 0))
        info.compress_type = zipfile.ZIP_DEFLATED
        z.writestr(info, data)
open('src/main/assets/sesconfig', 'wb').write(buf.getvalue())
open('src/main/assets/hash', 'w').write(''.join(f'{n}:{hashlib.md5(d).hexdigest()}\n' for n, d in files.items()))
