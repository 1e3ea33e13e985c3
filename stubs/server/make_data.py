#!/usr/bin/env python3
# Builds the local content server's data folder (stubs/server/data): JSON lists, placeholder images
# (solid-colour PNG/GIF; .jpg/.webp names hold PNG bytes, decoders sniff the content), short WAV tones,
# the fonts of the app's TextStickerFonts assets, and the zips the app unpacks. The build runs it (pom.xml);
# alone: python3 stubs/server/make_data.py
import io, json, math, os, shutil, struct, sys, wave, zipfile, zlib

HERE = os.path.dirname(os.path.abspath(__file__))
D = os.path.join(HERE, 'data')
FONTS = [os.path.join(HERE, '../../src/main/assets/TextStickerFonts', n)
         for n in ['DejaVuSansMono-Oblique.ttf', 'DejaVuSansMono-BoldOblique.ttf']]
PARTICLE = os.path.join(HERE, 'particle.p')

COLORS = {'blue': (40, 90, 220), 'red': (220, 40, 40), 'green': (40, 170, 70), 'yellow': (230, 200, 30),
          'purple': (140, 60, 200), 'orange': (240, 140, 20), 'gray': (128, 128, 128), 'pink': (240, 120, 180),
          'cyan': (30, 200, 210), 'brown': (130, 80, 40), 'black': (20, 20, 20), 'white': (245, 245, 245)}


def png(rgb, w=16, h=16):
    """A solid square of rgb on a transparent w x h canvas (one shape per image)."""
    rows = b''
    for y in range(h):
        rows += b'\0' + b''.join(bytes(rgb) + b'\xff' if w // 8 <= x < w - w // 8 and h // 8 <= y < h - h // 8
                                 else b'\0\0\0\0' for x in range(w))
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    return b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0)) + \
        chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b'')


def gif(rgb, w=16, h=16):
    """A one-colour GIF89a (every pixel index 0, LZW with a clear code every two pixels so codes stay 3 bits)."""
    n = w * h
    codes = []
    for i in range(n):
        if i % 2 == 0:
            codes.append(4)  # clear
        codes.append(0)
    codes.append(5)  # end
    bits, nb, out = 0, 0, bytearray()
    for c in codes:
        bits |= c << nb
        nb += 3
        while nb >= 8:
            out.append(bits & 0xff); bits >>= 8; nb -= 8
    if nb:
        out.append(bits & 0xff)
    data = b''.join(bytes([len(out[i:i + 255])]) + bytes(out[i:i + 255]) for i in range(0, len(out), 255)) + b'\0'
    return (b'GIF89a' + struct.pack('<HHBBB', w, h, 0x80, 0, 0) + bytes(rgb) + b'\0\0\0' +
            b'\x2c' + struct.pack('<HHHHB', 0, 0, w, h, 0) + b'\x02' + data + b'\x3b')


def tone(freq, ms=300):
    b = io.BytesIO()
    with wave.open(b, 'wb') as w:
        w.setnchannels(1); w.setsampwidth(2); w.setframerate(8000)
        w.writeframes(b''.join(struct.pack('<h', int(8000 * math.sin(2 * math.pi * freq * i / 8000)))
                               for i in range(8000 * ms // 1000)))
    return b.getvalue()


def put(path, data):
    p = os.path.join(D, path)
    os.makedirs(os.path.dirname(p), exist_ok=True)
    with open(p, 'wb') as f:
        f.write(data if isinstance(data, bytes) else json.dumps(data, indent=1, ensure_ascii=False).encode())


def zipped(path, entries):
    b = io.BytesIO()
    with zipfile.ZipFile(b, 'w', zipfile.ZIP_DEFLATED) as z:
        for name, data in entries.items():
            z.writestr(name, data if isinstance(data, bytes) else json.dumps(data, ensure_ascii=False))
    put(path, b.getvalue())


def font(i):
    with open(FONTS[i], 'rb') as f:
        return f.read()


shutil.rmtree(D, ignore_errors=True)

# Remote config: 115 '@' fields, an ad app id (a placeholder), no ads, no "_ad" thumbnails, premium items
# behind the app's own check, no forced update.
f = ['ca-app-pub-0000000000000000~0000000000'] + [''] * 5 + ['false'] * 5 + [''] * 4 + ['false'] * 4 + ['none'] * 72 + [
     'false', 'false', 'none', 'none', 'false', '', 'false',
     'false', 'false', 'false', 'false', 'true', '1000', 'false', 'none', 'none', 'none', 'none', 'true', 'none',
     'false', 'none', 'none', 'false']
assert len(f) == 115
put('KKkeyboard.txt', '@'.join(f).encode())

# Themes: zips wrapped in one top folder (the unzip drops the first segment of every entry).
KEYS = ['normal_key_up', 'normal_key_press', 'side_key_up', 'side_key_press', 'space_key_up', 'space_key_press',
        'key_popup', 'suggestion_strip_bg']
ICONS = ['top_menu_up', 'top_emoji_up', 'top_voice_up', 'top_trans_up', 'top_hide_up', 'kb_delete', 'kb_enter',
         'kb_space', 'shift_normal']


def theme(i, name, live, cat):
    c = COLORS[name]
    for p in ['thumb', 'big', 'mobile', 'thumb_ad', 'big_ad', 'mobile_ad']:
        put('themes/%s/%s.png' % (name, p), png(c))
    res = {'background': 'bg.png', 'isBgColorApply': False, 'bgColor': str(-16777216 | c[0] << 16 | c[1] << 8 | c[2]),
           'effect_path': '', 'effect_new_path': '', 'animation_path': '', 'falling_path': '', 'sparkle_path': '',
           'fontStyle': '', 'soundPath': '', 'SoundVolume': 0.5, 'paletteBgColor': '#%02x%02x%02x' % c,
           'paletteContentColor': '#ffffff', 'spaceTextColor': '#ffffff', 'spaceSideIndicatorColor': '#ffffff',
           'themeType': 'online'}
    e = {name + '/resources.json': res, name + '/preview.png': png(c), name + '/bg.png': png(c)}
    for k in KEYS:
        e['%s/drawable-xhdpi/%s.png' % (name, k)] = png(c)
    zipped('themes/%s.zip' % name, e)
    return {'id': str(i), 'name': name, 'folder_name': name, 'pkg_name': 'local.theme.' + name,
            'preview_img': 'themes/%s/thumb.png' % name, 'big_preview': 'themes/%s/big.png' % name,
            'mobile_preview': 'themes/%s/mobile.png' % name, 'is_available': 'true',
            'direct_download_link': 'themes/%s.zip' % name, 'is_download': 'false', 'is_show': 'Free',
            'total_count': '0', 'is_live': live, 'rank': str(i), 'category_name': cat}


T = {'Special': [theme(1, 'blue', 'false', 'Blue'), theme(2, 'red', 'false', 'Red')],
     'Fancy': [theme(3, 'pink', 'false', 'Pink'), theme(4, 'cyan', 'false', 'Cyan')],
     'Simple': [theme(5, 'green', 'false', 'Green'), theme(6, 'yellow', 'false', 'Yellow')],
     'Live': [theme(7, 'purple', 'true', 'Purple'), theme(8, 'orange', 'true', 'Orange')]}
T['search_theme'] = sum(T.values(), [])
for k, v in T.items():
    put('getdata/%s.json' % k, {'theme_list': v})

# Emoji art
ea = []
for n, c, art, show in [('hearts', 'red', '\u2764\ufe0f\u2764\ufe0f\u2764\ufe0f\n \u2764\ufe0f\u2764\ufe0f\n  \u2764\ufe0f', 'Free'),
                        ('stars', 'yellow', '\u2b50\n\u2b50\u2b50\n\u2b50\u2b50\u2b50', 'Free'),
                        ('moons', 'blue', '\U0001f319\n\U0001f319\U0001f319', 'Premium')]:
    put('emojiart/%s/preview.png' % n, png(COLORS[c])); put('emojiart/%s/big.png' % n, png(COLORS[c]))
    zipped('emojiart/%s.zip' % n, {'%s/%s.png' % (n, n): png(COLORS[c]),
                                  '%s/%s.json' % (n, n): {'artInfo': [{'artid': art}, {'artid': art[::-1]}]}})
    ea.append({'emojiart_name': n, 'emojiart_preview_image': 'emojiart/%s/preview.png' % n,
               'emojiart_big_preview': 'emojiart/%s/big.png' % n, 'emojiart_zip': 'emojiart/%s.zip' % n,
               'is_show': show})
put('getdata/Emoji_Art.json', {'emojiart_list': ea})

# DIY backgrounds (two categories)
bgs = []
for cat, n, c in [('Nature', 'leaf', 'green'), ('Nature', 'sky', 'cyan'), ('Colors', 'sun', 'orange'), ('Colors', 'night', 'black')]:
    put('bg/%s/%s.png' % (cat.lower(), n), png(COLORS[c], 64, 32)); put('bg/%s/%s_t.png' % (cat.lower(), n), png(COLORS[c]))
    bgs.append({'cat_name': cat, 'bg_name': n, 'bg_thumb': 'bg/%s/%s_t.png' % (cat.lower(), n), 'bg': 'bg/%s/%s.png' % (cat.lower(), n)})
put('getdata/Backgrounds.json', {'DIY_background': bgs})


# Sticker and GIF packs: preview/sticker_N.webp (PNG bytes); zip top folder = pack name.
def pack(kind, n, c, count):
    for p in ['small.png', 'big.png', 'preview_img.webp'] + ['preview/sticker_%d.webp' % i for i in range(1, count + 1)]:
        put('%s/%s/%s' % (kind, n, p), png(COLORS[c]))
    e = {'%s/icon.png' % n: png(COLORS[c]), '%s/preview_img.webp' % n: png(COLORS[c])}
    if kind == 'gif':
        for i in range(1, count + 1):
            e['%s/items/%d.gif' % (n, i)] = gif(COLORS[c])
    else:  # sticker folder named by the pack's identifier, with the contents.json that "Add to WhatsApp" reads
        ident = str(len(pack.ids) + 1)
        pack.ids.append(n)
        e['%s/%s/icon.png' % (n, ident)] = png(COLORS[c], 96, 96)
        for i in range(1, count + 1):
            e['%s/%s/%d.webp' % (n, ident, i)] = png(COLORS[c])
        e['%s/contents.json' % n] = {'android_play_store_link': '', 'ios_app_store_link': '', 'sticker_packs': [{
            'identifier': ident, 'name': n, 'publisher': 'local', 'tray_image_file': 'icon.png', 'image_data_version': '1',
            'stickers': [{'image_file': '%d.webp' % i, 'emojis': ['\U0001F600']} for i in range(1, count + 1)]}]}
    zipped('%s/%s.zip' % (kind, n), e)
    p = 'stk' if kind == 'stk' else 'gif'
    return {p + '_name': n, p + '_small_preview': '%s/%s/small.png' % (kind, n),
            p + '_preview_image': '%s/%s/preview_img.webp' % (kind, n), p + '_big_preview': '%s/%s/big.png' % (kind, n),
            p + '_zip': '%s/%s.zip' % (kind, n), 'total_' + p: str(count), 'is_show': 'Free'}


pack.ids = []
put('getdata/Sticker.json', {'sticker_list': [pack('stk', 'cats', 'brown', 5), pack('stk', 'dogs', 'gray', 5)]})
put('getdata/GIF.json', {'gif_list': [pack('gif', 'waves', 'blue', 5), pack('gif', 'sparks', 'yellow', 5)]})

# Static lists
for i in (0, 1):
    put('fonts/font%d.ttf' % (i + 1), font(i))
    for p in ['font%d.png', 'font%d_big.png']:
        put('fonts/' + p % (i + 1), png(COLORS[['purple', 'pink'][i]]))
put('json/Fonts.json', {'font_list': [{'font_name': 'font1', 'font_preview': 'fonts/font1.png', 'font_big_preview': 'fonts/font1_big.png', 'font_file': 'fonts/font1.ttf'},
                                      {'font_name': 'font2', 'font_preview': 'fonts/font2.png', 'font_big_preview': 'fonts/font2_big.png', 'font_file': 'fonts/font2.ttf'}]})
put('json/TextStkFonts.json', {'font_list': [{'font_name': 'Mono Oblique', 'font_big_preview': 'fonts/font1_big.png', 'font_file': 'fonts/font1.ttf'},
                                             {'font_name': 'Mono Bold Oblique', 'font_big_preview': 'fonts/font2_big.png', 'font_file': 'fonts/font2.ttf'}]})
snd = []
for i, (n, hz, c) in enumerate([('beep', 880, 'cyan'), ('click', 440, 'orange')]):
    put('sounds/%s.wav' % n, tone(hz, 150)); put('sounds/%s.png' % n, png(COLORS[c]))
    snd.append({'sound_name': n, 'sound_preview': 'sounds/%s.png' % n, 'sound_file': 'sounds/%s.wav' % n})
put('json/Sounds.json', {'sound_list': snd})

with open(PARTICLE) as fp:
    ptext = fp.read()
eff = []
for i, (n, c) in enumerate([('stars', 'yellow'), ('snow', 'white')]):
    put('effects/%s.png' % n, png(COLORS[c]))
    zipped('effects/%s.zip' % n, {'%s/%s.p' % (n, n): ptext.replace('particle\n', n + '\n', 1).encode(),
                                  '%s/particle.png' % n: png(COLORS[c])})
    eff.append({'eff_id': str(i + 1), 'eff_name': n, 'eff_preview': 'effects/%s.png' % n, 'eff_zippath': 'effects/%s.zip' % n})
put('json/Effects.json', {'effect_list': eff})

ne = []
for i, (n, c) in enumerate([('pop', '#ff3366'), ('glow', '#33ccff')]):
    rgb = [int(c[j:j + 2], 16) / 255 for j in (1, 3, 5)]
    comp = {'v': '5.5.2', 'fr': 30, 'ip': 0, 'op': 30, 'w': 100, 'h': 100, 'nm': n, 'ddd': 0, 'assets': [],
            'layers': [{'ddd': 0, 'ind': 1, 'ty': 4, 'nm': 'dot', 'sr': 1, 'ip': 0, 'op': 30, 'st': 0, 'bm': 0,
                        'ks': {'o': {'a': 0, 'k': 100}, 'r': {'a': 0, 'k': 0}, 'p': {'a': 0, 'k': [50, 50, 0]},
                               'a': {'a': 0, 'k': [0, 0, 0]},
                               's': {'a': 1, 'k': [{'t': 0, 's': [20, 20, 100], 'i': {'x': [0.5], 'y': [1]}, 'o': {'x': [0.5], 'y': [0]}},
                                                   {'t': 30, 's': [100, 100, 100]}]}},
                        'shapes': [{'ty': 'el', 'nm': 'e', 'p': {'a': 0, 'k': [0, 0]}, 's': {'a': 0, 'k': [60, 60]}},
                                   {'ty': 'fl', 'nm': 'f', 'c': {'a': 0, 'k': rgb + [1]}, 'o': {'a': 0, 'k': 100}, 'r': 1}]}]}
    put('neweffects/%s.json' % n, [comp]); put('neweffects/%s.png' % n, png(COLORS[['pink', 'cyan'][i]]))
    ne.append({'eff_id': str(i + 1), 'eff_name': n, 'eff_preview': 'neweffects/%s.png' % n, 'eff_jsonpath': 'neweffects/%s.json' % n})
put('json/NewEffects.json', {'effect_list': ne})

an = []
for n, c in [('fire', 'orange'), ('water', 'blue')]:
    put('anim/%s.png' % n, png(COLORS[c]))
    zipped('anim/%s.zip' % n, {'%s/%d.png' % (n, i): png(COLORS[c]) for i in (1, 2)})
    an.append({'anim_name': n, 'anim_preview': 'anim/%s.png' % n, 'anim_file': 'anim/%s.zip' % n})
put('json/Animations.json', {'anim_list': an})

for kind, key in [('falling', 'falling'), ('sparkle', 'sparkle')]:
    lst = []
    for n, c in [('%s1' % kind, 'pink'), ('%s2' % kind, 'white')]:
        put('%s/%s.png' % (kind, n), png(COLORS[c])); put('%s/%s_p.png' % (kind, n), png(COLORS[c]))
        lst.append({key + '_name': n, key + '_preview': '%s/%s_p.png' % (kind, n), key + '_file': '%s/%s.png' % (kind, n)})
    put('json/%ss.json' % kind.capitalize(), {key + '_list': lst})

ks = []
for cat, n, c in [('Basic', 'slate', 'gray'), ('Color', 'candy', 'pink')]:
    put('keys/%s.png' % n, png(COLORS[c]))
    e = {'%s/drawable-xhdpi/%s.png' % (n, k): png(COLORS[c]) for k in KEYS}
    e.update({'%s/icons/%s.png' % (n, k): png(COLORS['white']) for k in ICONS})
    zipped('keys/%s.zip' % n, e)
    ks.append({'cat_name': cat, 'key_name': n, 'key_preview': 'keys/%s.png' % n, 'key_zip': 'keys/%s.zip' % n})
put('json/Keys.json', {'key_list': ks})

ag = []
for n, c in [('bubbles', 'cyan'), ('flames', 'red')]:
    for s in ['prev', 'small', 'big']:
        put('Animated/%s_%s.gif' % (n, s), gif(COLORS[c]))
    ag.append({'live_name': n, 'live_preview': 'Animated/%s_prev.gif' % n, 'live_small_bg': 'Animated/%s_small.gif' % n,
               'live_big_bg': 'Animated/%s_big.gif' % n})
put('json/Animated.json', {'diyGIF_background_list': ag})

put('json/Update.json', {'update_detail': [{'version_code': '1'}]})

# Wallpapers (relative to Wallpaper/PREMIUM/): item, thumbnail "<name>l.jpg", category icon.
for n, c in [('w1', 'blue'), ('w2', 'green'), ('v1', 'purple'), ('v2', 'orange'), ('static', 'gray'), ('live', 'red')]:
    put('Wallpaper/PREMIUM/%s.jpg' % n, png(COLORS[c], 32, 64)); put('Wallpaper/PREMIUM/%sl.jpg' % n, png(COLORS[c]))
# Transliteration (the editor's TRANSLITERATION_URL pointed here): Input Tools' answers by itc/text, up to 3 suggestions
put('inputtools/request/hi-t-i0-und/namaste', ['SUCCESS', [['namaste', ['\u0928\u092e\u0938\u094d\u0924\u0947', '\u0928\u092e\u0938\u094d\u0924\u0940', '\u0928\u092e\u0938\u0924\u0947'], [], {}]]])
put('json/mywall.json', [{'title': 'Static', 'icon': 'static.jpg', 'type': 'static', 'items': ['w1.jpg', 'w2.jpg']},
                         {'title': 'Live', 'icon': 'live.jpg', 'type': 'live', 'items': ['v1.jpg', 'v2.jpg']}])

# GIF search (Giphy stand-in): trending = whole list, search = items whose title holds the query.
gl = []
for n, c, t in [('happy', 'yellow', 'happy smile'), ('sad', 'blue', 'sad crying'), ('hello', 'green', 'hello bye'),
                ('kittens', 'brown', 'kittens aww')]:
    put('giphy/%s.gif' % n, gif(COLORS[c], 20, 16))
    gl.append({'id': n, 'title': t, 'images': {'fixed_width': {'url': 'giphy/%s.gif' % n, 'width': '20', 'height': '16'}}})
put('json/Giphy.json', {'data': gl})

# Other files
zipped('EmojiSticker.zip', {'EmojiSticker/EmojiSticker.json': {'emoji_list': [
    {'unicode': u, 'img_url': 'EmojiSticker/img/%s.webp' % k, 'sendAudioURL': 'EmojiSticker/audio/%s_s.wav' % k,
     'enlargeAudioURL': 'EmojiSticker/audio/%s_e.wav' % k} for u, k in [('\U0001f600', '1f600'), ('\U0001f60d', '1f60d')]]},
    'EmojiSticker/img/1f600.webp': png(COLORS['yellow']), 'EmojiSticker/img/1f60d.webp': png(COLORS['pink']),
    'EmojiSticker/audio/1f600_s.wav': tone(660, 120), 'EmojiSticker/audio/1f600_e.wav': tone(990, 120),
    'EmojiSticker/audio/1f60d_s.wav': tone(550, 120), 'EmojiSticker/audio/1f60d_e.wav': tone(770, 120)})
zipped('patterns.zip', {'1_1.jpg': png(COLORS['gray']), '1_2.jpg': png(COLORS['pink'])})
cfg = lambda i: [{'id': str(i + 1), 'filename': 'font%d.ttf' % (i + 1), 'fontFamily': 'DejaVu Sans Mono', 'fontSubFamily': 'Oblique'}]
zipped('LanguageFont/english.zip', {'english/configuration.json': cfg(0), 'english/font1.ttf': font(0)})
zipped('StickerFont/emoticon.zip', {'emoticon/configuration.json': cfg(0), 'emoticon/font1.ttf': font(0)})
# Sticker search tags (for the keyboard's sticker suggestions): '&&'-separated tags of stickers the server holds
put('configuration.jsonmywall.json', [{'id': 101, 'description': 'cat&&cute', 'fullUrl': '/stk/cats/preview/sticker_1.webp'},
                                      {'id': 102, 'description': 'cat&&happy&&cat', 'fullUrl': '/stk/cats/preview/sticker_2.webp'},
                                      {'id': 201, 'description': 'dog&&happy', 'fullUrl': '/stk/dogs/preview/sticker_1.webp'}])
# Translator (its translate_url pointed here): answers by tl/q
put('translate_a/single/fr/hello world', [[['Bonjour tout le monde', 'hello world', None, None, 1]], None, 'en'])
# Editor clip arts (assets custom_sticker/editor/clipArts/configuration.json): thumbnail and archive per category
for i, c in [(1, 'orange'), (2, 'red')]:
    put('Editor/ClipArts/%d/thumbnail.png' % i, png(COLORS[c]))
    zipped('Editor/ClipArts/%d.zip' % i, {'icon.png': png(COLORS[c]), '1.png': png(COLORS[c]), '2.png': png(COLORS['white'])})
put('stickerpack/tags', [])
put('stickerpack/versions', [])
# Dictionary (downloaded when a language is added): <lang>.dict at the zip root, as LanguageUtils.isDictionaryDownloaded looks for it; only
# de is served, so another language's download fails (a file the server doesn't have). Header of an AOSP binary dict.
zipped('Dictionaries/de.zip', {'de.dict': struct.pack('>IHH', 0x9BC13AFE, 202, 0)})
