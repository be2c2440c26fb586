#!/usr/bin/env python3
"""Build step run by Maven (exec-maven-plugin) before compiling.

Maven puts no AAR on a class path and Debian's aapt (v1, API 29) cannot read the
newer library resources, so this script:
  1. unzips each AAR's classes.jar and libs/*.jar into the class output,
  2. copies each AAR's res and rewrites it so aapt v1 accepts it,
  3. runs aapt over the app's manifest and res plus every library's res,
     writing R.java for the app and each library package, and resources.ap_,
  4. writes Robolectric's test_config.properties.

Usage: android_resources.py <target dir> <framework-res.apk>
"""
import os, re, shutil, subprocess, sys, zipfile

target, framework = sys.argv[1], sys.argv[2]
base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
aars = os.path.join(target, "aars")
classes = os.path.join(target, "classes")
libres = os.path.join(target, "aar-res")
gen = os.path.join(target, "generated-sources", "r")
manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
app_res = os.path.join(base, "src", "main", "res")
ap = os.path.join(target, "resources.ap_")

for d in (libres, gen):
    shutil.rmtree(d, ignore_errors=True)
    os.makedirs(d)
os.makedirs(classes, exist_ok=True)

# Attributes and style items API 29 knows.
dump = subprocess.run(["aapt", "dump", "resources", framework], capture_output=True, text=True).stdout
known_attrs = set(re.findall(r"spec resource 0x0101\w+ android:attr/(\w+)", dump))


def unzip_jar(data):
    with zipfile.ZipFile(data) as jar:
        for name in jar.namelist():
            if (name.endswith(".class") and not name.startswith("META-INF/")) or name.endswith(".kotlin_module"):
                jar.extract(name, classes)


def rewrite_values(text):
    macros = dict(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text))
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
    return text, macros


def fix_xml(path, in_values, macros):
    with open(path, encoding="utf-8") as f:
        text = f.read()
    for name, value in macros.items():
        text = text.replace("@macro/" + name + "<", value + "<").replace('"@macro/' + name + '"', '"' + value + '"')
    if in_values:
        text = re.sub(r"<id name=", '<item type="id" name=', text)
        text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', text)

        def styleable(m):
            def keep(a):
                name = a.group(1)
                if name in known_attrs:
                    return '<attr name="android:%s"/>' % name
                return '<attr name="compat_android_%s" format="float|color|reference|integer|boolean|string"/>' % name
            return re.sub(r'<attr\b[^>]*name="android:(\w+)"[^>]*/>', keep, m.group(0))
        text = re.sub(r"<declare-styleable.*?</declare-styleable>", styleable, text, flags=re.S)
        text = re.sub(r'\s*<item name="android:(\w+)"[^>]*>[^<]*</item>',
                      lambda m: m.group(0) if m.group(1) in known_attrs else "", text)
        text = re.sub(r'\s*<attr name="android:(\w+)"[^>]*/>',
                      lambda m: m.group(0) if m.group(1) in known_attrs else "", text)
    else:
        text = re.sub(r'\s+android:(\w+)="[^"]*"',
                      lambda m: m.group(0) if m.group(1) in known_attrs else "", text)
        text = text.replace('"@id/', '"@+id/')
    with open(path, "w", encoding="utf-8") as f:
        f.write(text)


packages = []
for aar in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
    if not aar.endswith(".aar"):
        continue
    name = aar[:-4]
    with zipfile.ZipFile(os.path.join(aars, aar)) as z:
        names = z.namelist()
        for entry in names:
            if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                with z.open(entry) as data:
                    unzip_jar(data)
        package = re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode("utf-8")).group(1)
        if "R.txt" in names and z.read("R.txt").strip():
            packages.append(package)
        res_entries = [e for e in names if e.startswith("res/") and not e.endswith("/")]
        if not res_entries:
            continue
        out = os.path.join(libres, name)
        for entry in res_entries:
            folder = entry.split("/")[1]
            version = re.search(r"-v(\d+)$", folder)
            if version and int(version.group(1)) > 29:
                continue
            z.extract(entry, out)
    res = os.path.join(out, "res")
    if not os.path.isdir(res):
        continue
    macros = {}
    for folder in os.listdir(res):
        if folder.startswith("values"):
            for file in os.listdir(os.path.join(res, folder)):
                path = os.path.join(res, folder, file)
                with open(path, encoding="utf-8") as f:
                    text, found = rewrite_values(f.read())
                macros.update(found)
                with open(path, "w", encoding="utf-8") as f:
                    f.write(text)
    for folder in os.listdir(res):
        for file in os.listdir(os.path.join(res, folder)):
            if file.endswith(".xml"):
                fix_xml(os.path.join(res, folder, file), folder.startswith("values"), macros)

command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", manifest, "-S", app_res]
for name in sorted(os.listdir(libres)):
    if os.path.isdir(os.path.join(libres, name, "res")):
        command += ["-S", os.path.join(libres, name, "res")]
command += ["-I", framework, "-J", gen, "-F", ap]
extra = sorted(set(p for p in packages if p != "mo.org.ugamm.heh"))
if extra:
    command += ["--extra-packages", ":".join(extra)]
result = subprocess.run(command, capture_output=True, text=True)
if result.returncode != 0:
    sys.stderr.write(result.stderr)
    sys.exit(result.returncode)

# Styleable attributes API 29 lacks were kept under compat_android_X: give back the names
# the library bytecode reads (R.styleable.Foo_android_X).
for root, _, files in os.walk(gen):
    for file in files:
        path = os.path.join(root, file)
        with open(path, encoding="utf-8") as f:
            text = f.read()
        text = re.sub(r"_compat_android_(\w+)", r"_android_\1", text)
        with open(path, "w", encoding="utf-8") as f:
            f.write(text)

config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=mo.org.ugamm.heh\n"
            % (manifest, os.path.abspath(ap)))
