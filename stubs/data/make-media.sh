#!/bin/bash
# Makes the small media files that the stand-in station server (stubs/StationServer.java) serves
# from stubs/data/files: spoken MP3 clips for the station streams, podcast episodes and the preroll
# ad, one WAV tone, solid-colour PNG logos and images, and SVG menu icons.
# The files are kept in the repository; run this only to make them again.
# Needs Debian's espeak-ng, sox, lame and python3 (apt-get install -y espeak-ng sox lame).
set -euo pipefail
cd "$(dirname "$0")/files"
mkdir -p audio images icons

# speak TEXT OUT.mp3: a short mono 22 kHz clip at 32 kbit/s (a few KB a second)
speak() {
    local tmp
    tmp=$(mktemp --suffix=.wav)
    espeak-ng -v en-us -s 165 -w "$tmp" "$1"
    lame --quiet -m m -b 32 --resample 22.05 "$tmp" "$2"
    rm -f "$tmp"
}

speak "You are listening to W G L R, ninety seven point one." audio/stream-wglr.mp3
speak "W G L R Classic Country. The songs you grew up with." audio/stream-classic.mp3
speak "W G L R News Talk. Local news, every hour." audio/stream-news.mp3
speak "W G L R Sports. Scores and talk, all day." audio/stream-sports.mp3
speak "The Morning Show, part one. Good morning, Glen Lake." audio/morning-1.mp3
speak "The Morning Show, part two. Weather and traffic." audio/morning-2.mp3
speak "The Morning Show, part three. See you tomorrow." audio/morning-3.mp3
speak "Station Stories. How W G L R went on the air." audio/stories-1.mp3
speak "This ad is brought to you by Glen Lake Hardware." audio/ad-preroll.mp3
# one second of a 440 Hz tone, 8 kHz 8-bit mono WAV
sox -n -r 8000 -b 8 -c 1 audio/tone.wav synth 1 sine 440 vol 0.5

python3 - <<'EOF'
import struct, zlib

def png(path, w, h, bg, fg):
    """A solid bg picture with a centred fg square half its size."""
    rows = bytearray()
    for y in range(h):
        rows.append(0)
        for x in range(w):
            inside = w // 4 <= x < 3 * w // 4 and h // 4 <= y < 3 * h // 4
            rows += bytes(fg if inside else bg)
    def chunk(kind, data):
        c = kind + data
        return struct.pack(">I", len(data)) + c + struct.pack(">I", zlib.crc32(c) & 0xffffffff)
    data = (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(bytes(rows), 9)) + chunk(b"IEND", b""))
    open(path, "wb").write(data)

def hexrgb(s):
    return tuple(int(s[i:i + 2], 16) for i in (1, 3, 5))

for name, w, h, bg, fg in [
    ("images/logo.png", 256, 256, "#1B3A5C", "#F2A900"),
    ("images/app-bar-logo.png", 240, 60, "#1B3A5C", "#FFFFFF"),
    ("images/promo.png", 180, 320, "#F2A900", "#1B3A5C"),
    ("images/station-wglr.png", 128, 128, "#B22222", "#FFFFFF"),
    ("images/station-classic.png", 128, 128, "#8B5A2B", "#FFE4B5"),
    ("images/station-news.png", 128, 128, "#2F4F4F", "#FFFFFF"),
    ("images/station-sports.png", 128, 128, "#006400", "#FFFFFF"),
    ("images/morning-show.png", 200, 200, "#FF8C00", "#FFF8DC"),
    ("images/station-stories.png", 200, 200, "#4B0082", "#E6E6FA"),
    ("images/episode-1.png", 120, 120, "#FFA07A", "#8B0000"),
    ("images/episode-2.png", 120, 120, "#87CEFA", "#00008B"),
    ("images/episode-3.png", 120, 120, "#98FB98", "#006400"),
    ("images/artist.png", 160, 160, "#696969", "#DCDCDC"),
    ("images/program.png", 160, 90, "#1B3A5C", "#87CEEB"),
]:
    png(name, w, h, hexrgb(bg), hexrgb(fg))
EOF

# menu icons: AndroidSVG draws them only when the document has a width (MenuInfoAdapter.loadSVG)
icon() {
    printf '<svg xmlns="http://www.w3.org/2000/svg" width="24" height="24" viewBox="0 0 24 24">%s</svg>\n' "$2" > "icons/$1.svg"
}
icon radio '<rect x="3" y="8" width="18" height="12" rx="2" fill="#000000"/><line x1="6" y1="8" x2="17" y2="3" stroke="#000000" stroke-width="2"/><circle cx="8" cy="14" r="3" fill="#FFFFFF"/>'
icon onair '<circle cx="12" cy="12" r="4" fill="#000000"/><circle cx="12" cy="12" r="9" fill="none" stroke="#000000" stroke-width="2"/>'
icon podcasts '<rect x="9" y="2" width="6" height="12" rx="3" fill="#000000"/><path d="M5 11a7 7 0 0 0 14 0" fill="none" stroke="#000000" stroke-width="2"/><line x1="12" y1="18" x2="12" y2="22" stroke="#000000" stroke-width="2"/>'
icon songs '<circle cx="7" cy="18" r="3" fill="#000000"/><circle cx="18" cy="16" r="3" fill="#000000"/><path d="M10 18V5l11-2v13" fill="none" stroke="#000000" stroke-width="2"/>'
icon news '<rect x="3" y="4" width="18" height="16" rx="1" fill="none" stroke="#000000" stroke-width="2"/><line x1="6" y1="9" x2="18" y2="9" stroke="#000000" stroke-width="2"/><line x1="6" y1="13" x2="18" y2="13" stroke="#000000" stroke-width="2"/><line x1="6" y1="17" x2="14" y2="17" stroke="#000000" stroke-width="2"/>'
icon contact '<rect x="2" y="5" width="20" height="14" rx="1" fill="none" stroke="#000000" stroke-width="2"/><path d="M2 6l10 7 10-7" fill="none" stroke="#000000" stroke-width="2"/>'
