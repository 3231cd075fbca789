#!/usr/bin/env python3
"""Build step run by the pom (generate-sources): explodes the AARs that Maven copied into
target/aars, cleans their res for Debian's aapt, runs aapt once to generate every R class and
the resources package that Robolectric reads, and copies the built sources less the files named
in build-excluded.txt into target/filtered-src (those that use Room into target/room-src)."""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
APP_PACKAGE = "com.milanix.paotui.customer"
R_PACKAGES = """cmbapi coil.base com.dradevio.addorder com.dradevio.addorderui com.dradevio.address
com.dradevio.addressui com.dradevio.easeim com.dradevio.feedback com.dradevio.freight.addressui
com.dradevio.freight.ui com.dradevio.home.main com.dradevio.homeui com.dradevio.login
com.dradevio.loginui com.dradevio.multiorder com.dradevio.myorder com.dradevio.net
com.dradevio.orderdetail com.dradevio.orderlib com.dradevio.pay com.dradevio.photoselector
com.dradevio.recharge com.dradevio.setting com.dradevio.system com.dradevio.ui
com.dradevio.unpayorder com.dradevio.uufreight com.dradevio.uufreight.address
com.dradevio.uufreight.base.homeui com.dradevio.uufreight.homebase com.dradevio.uufreight.myorder
com.dradevio.uufreight.orderdetail com.dradevio.uufreight.orderlib com.dradevio.viewlib
com.dradevio.widget com.dramenia.question kankan.wheel""".split()
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def explode(aar, into, res_root, packages):
    name = os.path.basename(aar)[:-4]
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        for entry in names:
            if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                with z.open(entry) as jar, zipfile.ZipFile(jar) as classes:
                    for c in classes.namelist():
                        if (not c.startswith("META-INF/") or c.endswith(".kotlin_module")) and not c.endswith("/"):
                            classes.extract(c, into)
        manifest = z.read("AndroidManifest.xml").decode("utf-8")
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
        res = [e for e in names if e.startswith("res/") and not e.endswith("/")]
        if res:
            target = os.path.join(res_root, name)
            for e in res:
                z.extract(e, target)
            return os.path.join(target, "res")
    return None


_PUBLIC = None


def framework_public():
    """(type, name) of every public resource in Debian's framework-res (Android 10): what an AAR's
    res may name under android:."""
    global _PUBLIC
    if _PUBLIC is None:
        out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True,
                             text=True, check=True).stdout
        _PUBLIC = set()
        for m in re.finditer(r"spec resource 0x[0-9a-f]+ android:(\w+)/([\w.]+): flags=0x([0-9a-f]+)", out):
            if int(m.group(3), 16) & 0x40000000:
                _PUBLIC.add((m.group(1), m.group(2)))
    return _PUBLIC


def known_refs(text):
    """False when text names an android: resource that API 29 lacks or keeps private."""
    pub = framework_public()
    if "@*android:" in text:
        return False
    for m in re.finditer(r"([@?])android:(?:(\w+)/)?([\w.]+)", text):
        kind = m.group(2) or "attr"
        if (kind, m.group(3)) not in pub and not (kind == "id" and m.group(1) == "@"):
            return False
    return True


def api_above_29(folder):
    m = re.search(r"-v(\d+)$", folder)
    return m is not None and int(m.group(1)) > 29


LOCAL_ATTRS = set()
ANY_FORMAT = "reference|string|integer|boolean|color|float|dimension|fraction"


def clean_res(res, macros):
    """The rewrites Debian's aapt (Android 10) needs in AAR resources: folders for API 30+ dropped,
    macros inlined, styleable android:X attrs that API 29 lacks made local attrs (android_X, so
    the R.styleable names stay), and unknown android: attributes and references dropped."""
    pub = framework_public()
    for folder in os.listdir(res):
        path = os.path.join(res, folder)
        if api_above_29(folder):
            shutil.rmtree(path)
            continue
        for f in os.listdir(path):
            p = os.path.join(path, f)
            if not p.endswith(".xml"):
                continue
            text = open(p, encoding="utf-8").read()
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', new)
            new = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"\s*/>', r'<attr name="\1"/>', new)
            new = re.sub(r'<dimen name="([^"]+)">([-0-9.]+%)</dimen>', r'<item name="\1" type="dimen">\2</item>', new)
            for name, value in macros.items():
                new = new.replace("@macro/" + name, value)
            if folder.startswith("values"):
                new = re.sub(r'<attr name="android:(\w+)"\s*/>',
                             lambda m: m.group(0) if ("attr", m.group(1)) in pub
                             else local_attr(m.group(1)), new)
                new = re.sub(r'\s*<item name="([^"]+)"[^>]*>([^<]*)</item>',
                             lambda m: m.group(0) if known_refs(m.group(2)) and (
                                 not m.group(1).startswith("android:")
                                 or ("attr", m.group(1)[8:]) in pub) else "", new)
                new = re.sub(r'\s*<item name="android:(\w+)"[^>]*/>',
                             lambda m: m.group(0) if ("attr", m.group(1)) in pub else "", new)
            else:
                new = re.sub(r'\s+android:(\w+)="([^"]*)"',
                             lambda m: m.group(0) if ("attr", m.group(1)) in pub and known_refs(m.group(2))
                             else "", new)
            if folder.startswith("layout"):
                new = re.sub(r'"@id/', '"@+id/', new)
            if new != text:
                open(p, "w", encoding="utf-8").write(new)


def local_attr(name):
    LOCAL_ATTRS.add("android_" + name)
    return '<attr name="android_%s"/>' % name


def write_local_attrs(res_root):
    """The one definition of each local attr that stands for an android: attr API 29 lacks."""
    values = os.path.join(res_root, "_local", "res", "values")
    os.makedirs(values)
    with open(os.path.join(values, "attrs.xml"), "w", encoding="utf-8") as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for name in sorted(LOCAL_ATTRS):
            out.write('    <attr name="%s" format="%s"/>\n' % (name, ANY_FORMAT))
        out.write("</resources>\n")
    return os.path.join(res_root, "_local", "res")


def read_macros(res, macros):
    """Collects and removes the <macro> resources of an AAR's res (aapt of Android 10 has none)."""
    for folder in os.listdir(res):
        path = os.path.join(res, folder)
        for f in os.listdir(path) if os.path.isdir(path) and folder.startswith("values") else []:
            p = os.path.join(path, f)
            text = open(p, encoding="utf-8").read()
            if "<macro" in text:
                for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                    macros[m.group(1)] = m.group(2).strip()
                open(p, "w", encoding="utf-8").write(re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text))


def newest(paths):
    m = 0
    for top in paths:
        if os.path.isfile(top):
            m = max(m, os.path.getmtime(top))
        for d, _, files in os.walk(top):
            for f in files:
                m = max(m, os.path.getmtime(os.path.join(d, f)))
    return m


def filter_sources():
    excluded = set()
    listing = os.path.join(ROOT, "build-excluded.txt")
    if os.path.exists(listing):
        excluded = {l.strip() for l in open(listing) if l.strip() and not l.startswith("#")}
    out = os.path.join(T, "filtered-src")
    shutil.rmtree(out, ignore_errors=True)
    src = os.path.join(ROOT, "src", "main", "java")
    for d, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(d, f), src)
            if rel not in excluded:
                dest = os.path.join(out, rel)
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                shutil.copy2(os.path.join(d, f), dest)


def room_sources():
    """Moves the built sources that use Room (entities, DAOs, databases) from target/filtered-src
    to target/room-src, the pom's source directory. kapt reads only that directory (Room's
    processor needs no more, and reading the whole app would double the compile time); the compile
    steps read it beside filtered-src."""
    src = os.path.join(T, "filtered-src")
    out = os.path.join(T, "room-src")
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    for d, _, files in os.walk(src):
        for f in files:
            p = os.path.join(d, f)
            if f.endswith((".kt", ".java")) and "import androidx.room." in open(p, encoding="utf-8").read():
                dest = os.path.join(out, os.path.relpath(p, src))
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                shutil.move(p, dest)


def main():
    filter_sources()
    room_sources()
    aars = os.path.join(T, "aars")
    manifest = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
    res_dirs = [os.path.join(ROOT, "src", "main", "res"), os.path.join(ROOT, "stubs", "res")]
    ap = os.path.join(T, "resources.ap_")
    stamp = newest(res_dirs + [manifest, aars, __file__])
    if os.path.exists(ap) and os.path.getmtime(ap) > stamp:
        return
    packages = []
    res_root = os.path.join(T, "aar-res")
    shutil.rmtree(res_root, ignore_errors=True)
    aar_res = []
    for scope, into in (("main", "classes"), ("test", "test-classes")):
        folder = os.path.join(aars, scope)
        for aar in sorted(os.listdir(folder)) if os.path.isdir(folder) else []:
            r = explode(os.path.join(folder, aar), os.path.join(T, into), res_root,
                        packages if scope == "main" else [])
            if r and scope == "main":
                aar_res.append(r)
    macros = {}
    for r in aar_res:
        read_macros(r, macros)
    for r in aar_res:
        clean_res(r, macros)
    aar_res.append(write_local_attrs(res_root))
    gen = os.path.join(T, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    extra = [p for p in dict.fromkeys(R_PACKAGES + packages) if p != APP_PACKAGE]
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", manifest, "-I", FRAMEWORK]
    for r in res_dirs + aar_res:
        if os.path.isdir(r):
            cmd += ["-S", r]
    cmd += ["-J", gen, "--extra-packages", ":".join(extra), "-F", ap]
    subprocess.run(cmd, check=True)


if __name__ == "__main__":
    sys.exit(main())
