#!/usr/bin/env python3
"""Android step of the Maven build (generate-sources), run from the project's root.

Unpacks the AARs that maven-dependency-plugin copied into target/aar/main, puts their classes
into target/classes (test-only AARs: target/test-classes), compiles the app's and the libraries' res with Debian's aapt into
target/android/resources.ap_ (the resource APK Robolectric reads) and writes an R class for each
library package into target/generated-sources/r, with the ids of the one table.

  ANDROID_PIN=1 mvn generate-sources (or --pin) rewrites src/main/res/values/public.xml and ids.xml so that aapt gives every resource
          named by a committed R class the id that R class holds.
"""
import glob, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
T = "target/android"
COMMITTED_R = ["src/main/java/com/telritec/mobile/news/R.java",
               "src/main/java/com/telritec/mobile/utils/R.java",
               "src/main/java/com/telritec/mobile/lequotidien/R.java",
               "src/main/java/androidx/recyclerview/R.java"]
ANDROID_NS = "{http://schemas.android.com/apk/res/android}"


def unpack_aars():
    """Unzips each AAR; its jars go into target/classes. Returns [(res dir, manifest package, R.txt)]."""
    libs = []
    os.makedirs("target/classes", exist_ok=True)
    for aar in sorted(glob.glob("target/aar/main/*.aar")):
        out = os.path.join(T, "aar", os.path.basename(aar)[:-4])
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for name in z.namelist():
                        if not name.startswith("META-INF/") or name.startswith("META-INF/services/"):
                            z.extract(name, "target/classes")
        package = ET.parse(os.path.join(out, "AndroidManifest.xml")).getroot().get("package")
        res = os.path.join(out, "res")
        if os.path.isdir(res) and os.listdir(res):
            fix_res(res)
            libs.append((res, package, os.path.join(out, "R.txt")))
        elif os.path.exists(os.path.join(out, "R.txt")):
            libs.append((None, package, os.path.join(out, "R.txt")))
    main = {os.path.basename(a) for a in glob.glob("target/aar/main/*.aar")}
    for aar in sorted(glob.glob("target/aar/all/*.aar")):
        if os.path.basename(aar) not in main:
            with zipfile.ZipFile(aar) as z, zipfile.ZipFile(z.open("classes.jar")) as jar:
                jar.extractall("target/test-classes")
    shutil.rmtree("target/aar", ignore_errors=True)
    return libs


SEEN_ENUM_ATTRS = set()


def fix_res(res):
    """What aapt v1 rejects in newer library XML."""
    for path in glob.glob(os.path.join(res, "*", "*.xml")):
        folder = os.path.basename(os.path.dirname(path))
        text = open(path, encoding="utf-8").read()
        if folder.startswith("layout"):
            text = re.sub(r'"@id/', '"@+id/', text)
        elif folder.startswith("values"):
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = dedupe_attrs(text)
        open(path, "w", encoding="utf-8").write(text)


def dedupe_attrs(text):
    """Drops the format of android: attrs in styleables; an enum/flag attr already defined
    (first in -S order wins) becomes a plain reference."""
    def attr(m):
        whole = m.group(0)
        name = re.search(r'\bname="([^"]+)"', m.group(1)).group(1)
        if name.startswith("android:"):
            return re.sub(r'\s+format="[^"]*"', "", whole)
        if re.search(r"<(enum|flag)\b", whole):
            if name in SEEN_ENUM_ATTRS:
                return '<attr name="%s"/>' % name
            SEEN_ENUM_ATTRS.add(name)
        return whole
    return re.sub(r'<attr\b([^>]*?)(?:/>|>.*?</attr>)', attr, text, flags=re.S)


def app_enum_attrs(res_dir):
    for path in glob.glob(os.path.join(res_dir, "values*", "*.xml")):
        dedupe_attrs(open(path, encoding="utf-8").read())


def aapt(res_dirs, apk, r_dir):
    os.makedirs(r_dir, exist_ok=True)
    cmd = ["aapt", "package", "-f", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml"]
    for d in res_dirs:
        cmd += ["-S", d]
    if os.path.isdir("src/main/assets"):
        cmd += ["-A", "src/main/assets"]
    cmd += ["-I", FRAMEWORK, "-F", apk, "-J", r_dir, "--output-text-symbols", r_dir]
    subprocess.run(cmd, check=True)


def read_r_txt(path):
    """{(type, name): value text} from an R.txt."""
    table = {}
    if os.path.exists(path):
        for line in open(path):
            parts = line.split(None, 3)
            if len(parts) == 4:
                table[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return table


def write_library_r(libs, app_table):
    committed = {os.path.dirname(p)[len("src/main/java/"):].replace("/", ".") for p in COMMITTED_R}
    out_root = "target/generated-sources/r"
    shutil.rmtree(out_root, ignore_errors=True)
    done = set()
    for _, package, r_txt in libs:
        names = read_r_txt(r_txt)
        if not names or package in done:
            continue
        done.add(package)
        if package in committed:
            source = open("src/main/java/" + package.replace(".", "/") + "/R.java").read()
            lacking = [name for (_, name) in names if not re.search(r"\b%s\b" % re.escape(name), source)]
            if lacking:
                print("note: committed %s.R lacks %d names of its R.txt" % (package, len(lacking)))
            continue
        by_type = {}
        for (rtype, name) in sorted(names):
            if (rtype, name) in app_table:
                kind, value = app_table[(rtype, name)]
                by_type.setdefault(rtype, []).append(
                    "    public static %s %s = %s;" % (kind, name, value.replace("{", "new int[] {")))
        body = "".join("  public static final class %s {\n%s\n  }\n" % (t, "\n".join(v)) for t, v in sorted(by_type.items()))
        path = os.path.join(out_root, package.replace(".", "/"), "R.java")
        os.makedirs(os.path.dirname(path), exist_ok=True)
        open(path, "w").write("package %s;\n\npublic final class R {\n%s}\n" % (package, body))


def committed_fields():
    """[(type, field name, id)] of the committed R classes, first definition winning."""
    fields, seen = [], {}
    for path in COMMITTED_R:
        rtype = None
        for line in open(path):
            m = re.search(r"static final class (\w+)", line)
            if m:
                rtype = m.group(1)
            m = re.search(r"public static (?:final )?int (\w+) = (\d+|0x[0-9a-fA-F]+);", line)
            if m and rtype != "styleable":
                key, value = (rtype, m.group(1)), int(m.group(2), 0)
                if key in seen:
                    if seen[key] != value:
                        print("warning: %s/%s has two ids, keeping %#x" % (rtype, m.group(1), seen[key]))
                    continue
                seen[key] = value
                fields.append((rtype, m.group(1), value))
    return fields


def pin(lib_res):
    plain = os.path.join(T, "res-unpinned")
    shutil.rmtree(plain, ignore_errors=True)
    shutil.copytree("src/main/res", plain)
    for name in ("public.xml", "ids.xml"):
        if os.path.exists(os.path.join(plain, "values", name)):
            os.remove(os.path.join(plain, "values", name))
    apk = os.path.join(T, "unpinned.ap_")
    aapt([plain] + lib_res, apk, os.path.join(T, "unpinned-r"))
    dump = subprocess.run(["aapt", "dump", "resources", apk], capture_output=True, text=True, check=True).stdout
    real = {}
    for m in re.finditer(r"resource 0x7f([0-9a-f]{2})[0-9a-f]{4} [^:]+:([\w-]+)/([^:\s]+):", dump):
        real.setdefault((m.group(2), re.sub(r"[.:-]", "_", m.group(3))), m.group(3))
    pinned_types, lines, ids, last = set(), [], [], {}
    for rtype, field, value in committed_fields():
        last[rtype] = max(last.get(rtype, 0), value)
        name = real.get((rtype, field))
        if name:
            pinned_types.add(rtype)
            lines.append('  <public type="%s" name="%s" id="0x%08x"/>' % (rtype, name, value))
            if rtype == "id":
                ids.append('  <item type="id" name="%s"/>' % name)
    # A type that no committed field pins still needs a fixed type id: that of the committed
    # R classes, else a new one after theirs (type 0x01 must stay attr or empty).
    next_type = 0x16
    for rtype in sorted({t for t, _ in real} - pinned_types):
        first = sorted(n for (t, _), n in real.items() if t == rtype)[0]
        if rtype in last:
            value = last[rtype] + 1
        else:
            value, next_type = 0x7f000000 | next_type << 16, next_type + 1
        lines.append('  <public type="%s" name="%s" id="0x%08x"/>' % (rtype, first, value))
    head = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- Written by scripts/android_resources.py (ANDROID_PIN=1). -->\n<resources>\n"
    open("src/main/res/values/public.xml", "w").write(head + "\n".join(lines) + "\n</resources>\n")
    open("src/main/res/values/ids.xml", "w").write(head + "\n".join(ids) + "\n</resources>\n")


def main():
    app_enum_attrs("src/main/res")
    libs = unpack_aars()
    lib_res = [res for res, _, _ in libs if res]
    if "--pin" in sys.argv or os.environ.get("ANDROID_PIN"):
        pin(lib_res)
    aapt(["src/main/res"] + lib_res, os.path.join(T, "resources.ap_"), os.path.join(T, "aapt-r"))
    write_library_r(libs, read_r_txt(os.path.join(T, "aapt-r", "R.txt")))


if __name__ == "__main__":
    main()
