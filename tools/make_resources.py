#!/usr/bin/env python3
"""Writes the game's resource banks into src/main/resources as blank placeholders.

Banks use ResourceFile's format with stride 0: a type byte (0 image bank, 3 binary entries,
5 record table), the stride byte, the entry count (entries + 1) as a short, the entries' start
offsets as ints (the last one is the total length) and the data. Images are plain one-colour PNGs
whose sizes divide as the code divides them.
"""
import os, struct, zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')

def png(w, h, rgb):
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    raw = b''.join(b'\0' + b'\0' * w for _ in range(h))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 3, 0, 0, 0))
            + chunk(b'PLTE', struct.pack('>I', rgb)[1:]) + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))

def bank(name, kind, entries):
    offsets, at = [], 0
    for e in entries:
        offsets.append(at)
        at += len(e)
    offsets.append(at)
    data = struct.pack('>BBH', kind, 0, len(offsets)) + b''.join(struct.pack('>i', o) for o in offsets) + b''.join(entries)
    open(os.path.join(OUT, name), 'wb').write(data)

def images(name, count, sizes, rgb, default=(16, 16)):
    # full-screen backgrounds are dark, so what is drawn on them shows
    bank(name, 0, [png(*sizes.get(i, default), 0x202428 if sizes.get(i) == (240, 320) else rgb) for i in range(count)])

def text(lines):
    body = ''.join(lines).encode('utf-8')
    return struct.pack('>H', len(lines)) + bytes(len(l) for l in lines) + struct.pack('>i', len(body)) + body

def wav():
    samples = b'\x80' * 800
    return (b'RIFF' + struct.pack('<I', 36 + len(samples)) + b'WAVEfmt ' + struct.pack('<IHHIIHH', 16, 1, 1, 8000, 8000, 1, 8)
            + b'data' + struct.pack('<I', len(samples)) + samples)

def frame():
    # one part: image 0 of bank 0 ("anim"), no alpha, centred on the frame's origin
    return struct.pack('>BhhhhhBBhh', 1, 12, 12, 24, 24, 0, 0, 0xff, 0, 0)

def main():
    os.makedirs(OUT, exist_ok=True)
    open(os.path.join(OUT, 'color.png'), 'wb').write(png(200, 100, 0xff9100))
    images('logo', 2, {0: (160, 80), 1: (160, 80)}, 0xffffff)
    images('load', 8, {7: (120, 60)}, 0x2b4a60)
    images('loading', 7, {0: (240, 58), 1: (240, 55), 5: (200, 100), 6: (200, 100)}, 0x13808d)
    images('comman', 5, {0: (240, 320)}, 0x1d2a3a)
    images('setting', 12, {0: (24, 24), 1: (24, 24), 2: (24, 24), 3: (48, 24), 4: (120, 60), 5: (48, 24), 6: (120, 24),
                           7: (24, 24), 8: (96, 72), 9: (96, 30), 10: (48, 24), 11: (60, 24)}, 0x8a6d3b)
    cover = {0: (48, 48), 1: (240, 60), 2: (120, 30), 3: (24, 24), 12: (48, 144), 22: (240, 40), 23: (240, 100),
             24: (240, 60), 25: (240, 60)}
    cover.update({i: (60, 18) for i in list(range(4, 12)) + list(range(14, 18))})
    cover.update({i: (180, 24) for i in range(18, 22)})
    images('cover', 26, cover, 0x3c6e47)
    daochang = {i: (60, 60) for i in range(9, 24)}
    daochang[32] = (72, 216)
    images('daochang', 33, daochang, 0x5a4632)
    fruits = {0: (192, 48)}
    fruits.update({i: (36, 108) for i in range(1, 18)})
    fruits.update({i: (36, 72) for i in range(18, 35)})
    images('fruits', 35, fruits, 0x7fbf3f)
    images('fight', 19, {0: (48, 24), 1: (120, 320), 2: (48, 24), 4: (48, 24), 5: (24, 24), 6: (100, 14), 7: (100, 14),
                         8: (48, 24), 9: (96, 96), 10: (48, 24), 12: (40, 64), 13: (96, 24), 14: (96, 24), 15: (48, 24),
                         17: (200, 20), 18: (24, 24)}, 0x6e8fb0)
    images('result', 20, {0: (240, 320)}, 0x2a1d3a)
    images('level', 26, {0: (240, 320)}, 0x1d3a2a)
    images('moregame', 18, {0: (24, 16), 1: (12, 16), 2: (240, 30), 3: (240, 40), 4: (20, 20), 5: (40, 20), 6: (240, 40),
                            7: (40, 20), 8: (12, 5), 10: (176, 112), 11: (176, 112), 12: (176, 112), 13: (80, 80),
                            14: (40, 40), 15: (80, 20), 16: (8, 8), 17: (300, 16)}, 0x4b4b6e)
    images('splash', 40, {}, 0xd04040, (48, 48))
    play = {0: (240, 320)}
    play.update({i: (80, 24) for i in list(range(53, 71)) + list(range(87, 95))})
    play.update({i: (110, 16) for i in range(71, 81)})
    images('play', 95, play, 0x30241a)
    images('anim', 1, {}, 0xc0c0c0, (24, 24))
    bank('data', 5, [frame() for _ in range(367)])
    bank('raw', 3, [
        text(['游戏关于', '切水果 1.0', '在修行之旅的24关中挥刀切开', '飞起的水果，完成每关目标。']),
        text(['游戏帮助', '数字键挥刀：4、6、8竖切，', '5、0横切，7、9斜切。', '一刀切开3个以上水果为连环命中。',
              '不要切到炸弹，切到炸弹扣50分。', '1键火影刀：安全引爆屏内所有炸弹。', '2键无影刀：切掉屏内所有水果。',
              '3键冰影刀：停止计时20秒。', '每关时间有限，达成目标即可过关，', '并解锁下一关。',
              '右软键暂停，2、8键翻页。'])])
    bank('tsnd', 3, [wav() for _ in range(12)])

if __name__ == '__main__':
    main()
