#!/usr/bin/env python3
"""Android steps of the Maven build (generate-sources).

Puts each AAR's classes on the class path (target/classes; androidx.test's monitor in target/test-classes),
unpacks its resources, and runs Debian's aapt over the app's resources and the AARs' to make R for the app,
for its other R packages and for each AAR's package, plus target/app.ap_ that Robolectric reads.
It also lays target/build-src: links to the source files that the pom's <excludes> leave in the build,
the build's source root, so that kotlinc, which has no excludes of its own, reads the same files as javac.
Usage: android.py <target dir>
"""
import os, re, shutil, subprocess, sys, zipfile

APP_PACKAGES = ["com.quaderel.news.news", "com.quaderel.news.feed", "com.quaderel.news.businessbase",
                "com.quaderel.news.imageloader", "com.ralvador.ads.sdk",
                # R classes that the code names in other packages (stand-ins and library folders)
                "com.urbanairship", "com.facebook", "com.xiao.nicevideoplayer"]
TEST_ONLY = ("monitor-",)

def unzip_jar(data, dest):
    with zipfile.ZipFile(data) as jar:
        for name in jar.namelist():
            if name.endswith(".class") and not name.startswith("META-INF/"):
                jar.extract(name, dest)

def kotlin_sources(base, target):
    pom = open(os.path.join(base, "pom.xml"), encoding="utf-8").read()
    excluded = set(re.findall(r"<exclude>([^<]+)</exclude>", pom))
    src = os.path.join(base, "src", "main", "java")
    out = os.path.join(target, "build-src")
    shutil.rmtree(out, ignore_errors=True)
    for root, _, files in os.walk(src):
        for name in files:
            rel = os.path.relpath(os.path.join(root, name), src)
            if name.endswith((".java", ".kt")) and rel not in excluded:
                os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
                os.symlink(os.path.join(root, name), os.path.join(out, rel))

def main(target):
    base = os.path.dirname(target)
    kotlin_sources(base, target)
    aars = os.path.join(target, "aars")
    classes = os.path.join(target, "classes")
    test_classes = os.path.join(target, "test-classes")
    res_root = os.path.join(target, "aar-res")
    gen = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(res_root, ignore_errors=True)
    packages, res_dirs = [], []
    for name in sorted(os.listdir(aars)):
        if not name.endswith(".aar"):
            continue
        dest = test_classes if name.startswith(TEST_ONLY) else classes
        with zipfile.ZipFile(os.path.join(aars, name)) as aar:
            for entry in aar.namelist():
                if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                    unzip_jar(aar.open(entry), dest)
            manifest = aar.read("AndroidManifest.xml").decode("utf-8")
            package = re.search(r'package="([^"]+)"', manifest).group(1)
            if dest is test_classes:
                continue
            res = [e for e in aar.namelist() if e.startswith("res/") and not e.endswith("/")]
            if res:
                out = os.path.join(res_root, name[:-4])
                for entry in res:
                    aar.extract(entry, out)
                res_dirs.append(os.path.join(out, "res"))
            packages.append(package)
    os.makedirs(gen, exist_ok=True)
    extra = [p for p in dict.fromkeys(APP_PACKAGES + packages) if p != "com.quaderel.news"]
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-J", gen,
           "-M", os.path.join(base, "src", "main", "AndroidManifest.xml"),
           "-S", os.path.join(base, "src", "main", "res")]
    for d in res_dirs:
        cmd += ["-S", d]
    assets = os.path.join(base, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["--extra-packages", ":".join(extra),
            "-I", "/usr/share/android-framework-res/framework-res.apk",
            "-F", os.path.join(target, "app.ap_")]
    subprocess.run(cmd, check=True)

if __name__ == "__main__":
    main(os.path.abspath(sys.argv[1]))
