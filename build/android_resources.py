"""Build step between Maven and Debian's aapt2 (no Android Gradle plugin here).

Puts the classes of every AAR that Maven copied to target/aar on the class path (target/classes),
compiles the AARs' and the app's resources with aapt2 and links them so that each resource keeps
the number that src/main/java/ir/syvofen/R.java gives it, compiles the R classes of the libraries
whose code loads them, and writes com/android/tools/test_config.properties so that Robolectric
finds the linked resources and the manifest.
"""
import glob, os, re, shutil, subprocess, zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(BASE, "target")
WORK = os.path.join(TARGET, "android")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.join(BASE, "src/main/AndroidManifest.xml")
# Resources for API 31 and later name framework resources that Debian's framework-res (API 29) lacks.
NEWER_API = re.compile(r"-v(3[1-9]|[4-9]\d)\b")
MACRO = re.compile(r'<macro name="([^"]+)">([^<]*)</macro>')


def run(*args):
    subprocess.run(args, check=True)


def unpack(aar, name):
    """Extracts the AAR's classes to target/classes and its res/ (macros inlined) to WORK/res/name."""
    res = os.path.join(WORK, "res", name)
    with zipfile.ZipFile(aar) as archive:
        if "classes.jar" in archive.namelist():
            with zipfile.ZipFile(archive.open("classes.jar")) as classes:
                for member in classes.namelist():
                    if member.endswith(".class") or member.endswith(".kotlin_module"):
                        classes.extract(member, os.path.join(TARGET, "classes"))
        files = {n: archive.read(n) for n in archive.namelist()
                 if n.startswith("res/") and not n.endswith("/") and not NEWER_API.search(n.split("/")[1])}
        manifest = archive.read("AndroidManifest.xml").decode()
    # Debian's aapt2 predates <macro>: each @macro/name reference takes the macro's value.
    macros = {}
    for data in files.values():
        macros.update(MACRO.findall(data.decode("utf-8", "ignore")))
    for path, data in files.items():
        if macros and path.endswith(".xml"):
            text = MACRO.sub("", data.decode("utf-8"))
            text = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], text)
            data = text.encode("utf-8")
        if b'<attr name="android:lStar"/>' in data:
            # android:lStar (API 31) is unknown to framework-res; an attribute of the library's own
            # under the same R field name (ColorStateListItem_android_lStar) stands in for it.
            data = data.replace(b'<attr name="android:lStar"/>', b'<attr format="float" name="android_lStar"/>')
        out = os.path.join(WORK, path.replace("res/", "res/" + name + "/", 1))
        os.makedirs(os.path.dirname(out), exist_ok=True)
        with open(out, "wb") as f:
            f.write(data)
    return res if files else None, re.search(r'package="([^"]+)"', manifest).group(1)


def stable_ids(path):
    """One line per R.java field: ir.syvofen:type/name = 0x7f...; style fields name dotted styles."""
    source = open(os.path.join(BASE, "src/main/java/ir/syvofen/R.java")).read()
    lines = []
    for kind, body in re.findall(r"class (\w+) \{(.*?)\n    \}", source, re.S):
        for name, value in re.findall(r"int (\w+) = (\d+);", body):
            name = name.replace("_", ".") if kind == "style" else name
            lines.append("ir.syvofen:%s/%s = 0x%08x" % (kind, name, int(value)))
    with open(path, "w") as f:
        f.write("\n".join(lines) + "\n")


def main():
    shutil.rmtree(WORK, ignore_errors=True)
    os.makedirs(os.path.join(WORK, "compiled"))
    libraries = []
    for aar in sorted(glob.glob(os.path.join(TARGET, "aar", "*.aar"))):
        name = re.sub(r"-[\d.]+\.aar$", "", os.path.basename(aar))
        res, package = unpack(aar, name)
        libraries.append((name, res, package))
    compiled = []
    for name, res, _ in libraries + [("app", os.path.join(BASE, "src/main/res"), "ir.syvofen")]:
        if res:
            out = os.path.join(WORK, "compiled", name + ".zip")
            run("aapt2", "compile", "--dir", res, "-o", out)
            compiled.append(out)
    stable_ids(os.path.join(WORK, "stable-ids.txt"))
    packages = sorted({p for _, _, p in libraries})
    link = ["aapt2", "link", "-I", FRAMEWORK, "--manifest", MANIFEST, "--auto-add-overlay",
            "--stable-ids", os.path.join(WORK, "stable-ids.txt"), "-o", os.path.join(WORK, "resources.ap_"),
            "--java", os.path.join(WORK, "gen"), "--extra-packages", ":".join(packages)]
    for out in compiled:
        link += ["-R", out]
    run(*link)
    # Only the R classes that the libraries' own code loads are compiled (each is about 2 MB).
    classes = os.path.join(TARGET, "classes")
    loaded = set()
    for root, _, files in os.walk(classes):
        for name in files:
            if name.endswith(".class"):
                with open(os.path.join(root, name), "rb") as f:
                    data = f.read()
                loaded.update(p for p in packages if (p.replace(".", "/") + "/R$").encode() in data)
    sources = [os.path.join(WORK, "gen", p.replace(".", "/"), "R.java") for p in sorted(loaded)]
    run("javac", "-nowarn", "-encoding", "UTF-8", "-d", classes, *sources)
    config = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=ir.syvofen\n"
                % (MANIFEST, os.path.join(WORK, "resources.ap_")))


if __name__ == "__main__":
    main()
