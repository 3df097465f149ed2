#!/usr/bin/env python3
"""Writes src/main/res/values/ids.xml and public.xml from the given R.java.

ids.xml defines every R.id name that the Java sources or the layouts use; public.xml pins each resource that
src/main/res defines to the number R.java gives it, so that aapt packages it under that id.
"""
import os, re, glob

root = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..")
res = os.path.join(root, "src/main/res")
rjava = open(os.path.join(root, "src/main/java/com/talvirio/android/lightt/R.java"), encoding="utf-8").read()

ids = {}
for block in re.finditer(r"static final class (\w+) \{(.*?)\}", rjava, re.S):
    for name, value in re.findall(r"int (\w+)=(0x[0-9a-f]+);", block.group(2)):
        ids[(block.group(1), name)] = value

used = set()
for path in glob.glob(os.path.join(root, "src/main/java/**/*.java"), recursive=True):
    if not path.endswith("/R.java"):
        used.update(re.findall(r"R\.id\.(\w+)", open(path, encoding="utf-8").read()))
for folder in ("layout", "menu"):
    for path in glob.glob(os.path.join(res, folder, "*.xml")):
        used.update(re.findall(r"@\+?id/(\w+)", open(path, encoding="utf-8").read()))
used = sorted(n for n in used if ("id", n) in ids)
def write(name, lines):
    # Written whole and then moved into place, so a build running beside this one never reads half a file.
    path = os.path.join(res, "values", name)
    temp = os.path.join(res, "values", ".%s.%d" % (name, os.getpid()))
    with open(temp, "w", encoding="utf-8") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + "".join(lines) + "</resources>\n")
    os.replace(temp, path)

write("ids.xml", ['    <item type="id" name="%s"/>\n' % n for n in used])

defined = set(("id", n) for n in used)
for folder in os.listdir(res):
    kind = folder.split("-")[0]
    for path in glob.glob(os.path.join(res, folder, "*")):
        name = os.path.basename(path).split(".")[0]
        if kind == "values":
            if os.path.basename(path) in ("public.xml", "ids.xml") or not path.endswith(".xml"):
                continue
            text = open(path, encoding="utf-8").read()
            for tag, n in re.findall(r"<(string|color|style|string-array|integer-array|array|dimen)\s+name=\"([\w.]+)\"", text):
                defined.add(({"string-array": "array", "integer-array": "array"}.get(tag, tag), n))
        else:
            defined.add((kind, name))
            if kind in ("layout", "menu"):
                defined.update(("id", n) for n in re.findall(r"@\+id/(\w+)", open(path, encoding="utf-8").read()))

write("public.xml", ['    <public type="%s" name="%s" id="%s"/>\n' % (kind, name, value)
                     for (kind, name), value in sorted(ids.items(), key=lambda e: e[1]) if (kind, name) in defined])
