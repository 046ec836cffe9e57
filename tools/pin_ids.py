#!/usr/bin/env python3
"""Pins the first commit's resource ids for aapt.

Usage: pin_ids.py R.java RES_DIR OUT_DIR
Reads the ids of the merged R.java and writes OUT_DIR/values/public.xml with a <public> line for each
resource of it that RES_DIR defines, and OUT_DIR/values/ids.xml with an <item type="id"> for each of its
ids that a layout or menu declares (an id is pinned only when it is also declared in values).
"""
import os
import re
import sys

r_java, res_dir, out_dir = sys.argv[1:4]

ids = {}
kind = None
for line in open(r_java, encoding='utf-8'):
    m = re.search(r'static final class (\w+)', line)
    if m:
        kind = m.group(1)
        continue
    m = re.search(r'static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', line)
    if m and kind not in (None, 'styleable'):
        ids[(kind, m.group(1))] = int(m.group(2), 0)

defined = set()
declared_ids = set()
VALUE_TAGS = {'color': 'color', 'string': 'string', 'style': 'style', 'dimen': 'dimen', 'attr': 'attr',
              'integer': 'integer', 'bool': 'bool', 'array': 'array', 'string-array': 'array',
              'integer-array': 'array', 'drawable': 'drawable'}
for folder in sorted(os.listdir(res_dir)):
    path = os.path.join(res_dir, folder)
    kind = folder.split('-')[0]
    for name in sorted(os.listdir(path)):
        full = os.path.join(path, name)
        text = open(full, encoding='utf-8', errors='replace').read() if name.endswith('.xml') else ''
        if kind == 'values':
            for tag, name_ in re.findall(r'<([\w-]+)\s[^>]*?name="([^"]+)"', text):
                if tag == 'item':
                    m = re.search(r'<item\s[^>]*?name="%s"[^>]*type="(\w+)"|<item\s[^>]*type="(\w+)"[^>]*name="%s"'
                                  % (re.escape(name_), re.escape(name_)), text)
                    if m:
                        defined.add((m.group(1) or m.group(2), name_))
                elif tag in VALUE_TAGS:
                    defined.add((VALUE_TAGS[tag], name_.replace('.', '_')))
            continue
        defined.add((kind, name.split('.')[0]))
        declared_ids.update(re.findall(r'@\+id/(\w+)', text))

# attrs declared inside <declare-styleable> are resources too
for folder in os.listdir(res_dir):
    if folder.startswith('values'):
        for name in os.listdir(os.path.join(res_dir, folder)):
            text = open(os.path.join(res_dir, folder, name), encoding='utf-8').read()
            defined.update(('attr', a) for a in re.findall(r'<attr\s+name="(\w+)"', text))

pinned_ids = sorted(n for (k, n) in ids if k == 'id' and n in declared_ids)
os.makedirs(os.path.join(out_dir, 'values'), exist_ok=True)
with open(os.path.join(out_dir, 'values', 'ids.xml'), 'w', encoding='utf-8') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for n in pinned_ids:
        f.write('    <item type="id" name="%s"/>\n' % n)
    f.write('</resources>\n')
defined.update(('id', n) for n in pinned_ids)
with open(os.path.join(out_dir, 'values', 'public.xml'), 'w', encoding='utf-8') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (k, n), v in sorted(ids.items(), key=lambda e: e[1]):
        if (k, n) in defined:
            f.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (k, n, v))
    f.write('</resources>\n')
