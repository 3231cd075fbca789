#!/usr/bin/env python3
"""Build step run by the pom (generate-sources): explodes the AARs that Maven copied into
target/aars, cleans their res for Debian's aapt, runs aapt once to generate every R class and
the resources package that Robolectric reads, and copies the built sources less the files named
in build-excluded.txt into target/filtered-src."""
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
            clean_res(os.path.join(target, "res"))
            return os.path.join(target, "res")
    return None


def clean_res(res):
    """The rewrites Debian's aapt (Android 10) needs in AAR resources."""
    for folder in os.listdir(res):
        path = os.path.join(res, folder)
        for f in os.listdir(path):
            p = os.path.join(path, f)
            if not p.endswith(".xml"):
                continue
            text = open(p, encoding="utf-8").read()
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', new)
            new = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"\s*/>', r'<attr name="\1"/>', new)
            if folder.startswith("layout"):
                new = re.sub(r'"@id/', '"@+id/', new)
            if new != text:
                open(p, "w", encoding="utf-8").write(new)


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


def main():
    filter_sources()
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
