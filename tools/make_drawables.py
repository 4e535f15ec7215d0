#!/usr/bin/env python3
"""Writes the placeholder PNGs of src/main/res/drawable (one solid shape each)."""
import os, struct, zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'res', 'drawable')
GREY, RED, PALE, WHITE = '9e9e9e', 'e42826', 'f5b5b4', 'ffffff'
# name: (size px, colour, shape) c=circle s=square r=rounded rect d/u/l=triangle down/up/left
ICONS = {
    'dashboard_normal': (32, GREY, 'c'), 'dashboard_pressed': (32, RED, 'c'),
    'home_normal': (32, GREY, 's'), 'home_pressed': (32, RED, 's'),
    'approve_normal': (32, GREY, 'r'), 'approve_pressed': (32, RED, 'r'),
    'message_normal': (32, GREY, 'c'), 'message_pressed': (32, RED, 'c'),
    'setup_normal': (32, GREY, 's'), 'setup_pressed': (32, RED, 's'),
    'icon_message_top1_normal': (24, PALE, 'c'), 'icon_message_top1_pressed': (24, WHITE, 'c'),
    'icon_message_top2_normal': (24, PALE, 's'), 'icon_message_top2_pressed': (24, WHITE, 's'),
    'icon_message_top3_normal': (24, PALE, 'r'), 'icon_message_top3_pressed': (24, WHITE, 'r'),
    'approve_red': (16, RED, 'c'), 'approve_yellow': (16, 'f5c000', 'c'), 'approve_green': (16, '4caf50', 'c'),
    'icon_success': (32, '8cc63f', 'c'), 'icon_failed': (32, 'ff3333', 'c'),
    'icon_chat_private_true': (28, RED, 's'), 'icon_chat_private_false': (28, 'bdbdbd', 's'),
    'jtdown': (16, '606060', 'd'), 'jtup': (16, '606060', 'u'),
    'reject_btn_selector': (32, RED, 's'), 'approve_btn': (32, '4caf50', 's'),
    'cad': (24, 'd32f2f', 'c'), 'usd': (24, '2e7d32', 'c'), 'eur': (24, '1565c0', 'c'), 'gbp': (24, '6a1b9a', 'c'),
    'amount_cad': (24, 'ff8a80', 'r'), 'amount_usd': (24, 'a5d6a7', 'r'),
    'amount_eur': (24, '90caf9', 'r'), 'amount_gbp': (24, 'ce93d8', 'r'),
    'ic_launcher': (48, RED, 'r'), 'icon_red_point': (12, 'ff0000', 'c'),
    'icon_back': (24, WHITE, 'l'), 'icon_more': (24, WHITE, 'c'), 'icon_clear': (28, GREY, 'c'),
    'icon_add_group': (32, '4caf50', 'c'), 'icon_notes': (24, 'f5c000', 's'), 'icon_download': (24, '1565c0', 'r'),
}


def inside(shape, n, x, y):
    h = n / 2.0
    dx, dy = x + .5 - h, y + .5 - h
    if shape == 'c':
        return dx * dx + dy * dy <= h * h
    if shape == 'r':
        k = n / 4.0
        ex, ey = max(abs(dx) - (h - k), 0), max(abs(dy) - (h - k), 0)
        return ex * ex + ey * ey <= k * k
    if shape == 'd':
        return abs(dx) <= h * (n - y - .5) / n
    if shape == 'u':
        return abs(dx) <= h * (y + .5) / n
    if shape == 'l':
        return abs(dy) <= h * (x + .5) / n
    return True


def png(n, rgb, shape):
    on, off = bytes.fromhex(rgb) + b'\xff', b'\0\0\0\0'
    raw = b''.join(b'\0' + b''.join(on if inside(shape, n, x, y) else off for x in range(n)) for y in range(n))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', n, n, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


os.makedirs(OUT, exist_ok=True)
for name, (n, rgb, shape) in sorted(ICONS.items()):
    with open(os.path.join(OUT, name + '.png'), 'wb') as f:
        f.write(png(n, rgb, shape))
