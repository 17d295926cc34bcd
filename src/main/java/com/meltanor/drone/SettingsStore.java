package com.meltanor.drone;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.InputConstants;

import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SettingsStore {

    private static final Logger logger = LoggerFactory.getLogger(SettingsStore.class);

    private static final Gson gson = new GsonBuilder().setPrettyPrinting().create();

    private static final String configDirName = "config/meltanor";

    private static final String controllerFileName = "controller.json";

    private static final String ratesFileName = "rates.json";

    private static final String onboardingFileName = "onboarding.json";

    private static final String armMigratedKey = "armDefaultMigrated";

    private static final Set<String> flags = new HashSet<>();

    private static boolean armMigrated = false;

    // Method names in this class are looked up by name from the call sites below.
    private static Path resolveConfigDir() {
        Path gameDir = Minecraft.m_91087_().f_91069_.toPath();
        return gameDir.resolve(InvokeDispatch.decode("emg/O+puLwdznhWZ7VQZ", -2862847921790387338L));
    }

    private static void ensureConfigDir() throws IOException {
        Path dir = ensureConfigDirPath();
        if (!Files.exists(dir)) {
            Files.createDirectories(dir);
        }
    }

    public static void saveSettings(AxisInput drone_update) {
        try {
            saveSettingsEnsureDir();
            JsonObject root = new JsonObject();
            JsonObject device = new JsonObject();
            device.addProperty(InvokeDispatch.decode("sXo52EoQYCI=", 4514620546656959282L), drone_update.getDeviceIndex());
            device.addProperty(InvokeDispatch.decode("oFWz", -6254111330904062782L), drone_update.getLeftStickX());
            device.addProperty(InvokeDispatch.decode("4dXat9k=", -2737122495708038045L), drone_update.getLeftStickY());
            device.addProperty(InvokeDispatch.decode("fFLWog==", 3511084949641844006L), drone_update.getRightStickX());
            device.addProperty(InvokeDispatch.decode("zcGFErYJR23r", -2631146845974206899L), drone_update.getRightStickY());
            device.addProperty(InvokeDispatch.decode("XnrfGApBjvLINA==", -8992347741670773224L), drone_update.getSwitchButton());
            device.addProperty(InvokeDispatch.decode("s/npNMS2", 6876101379558101460L), drone_update.getModeButton());
            root.add(InvokeDispatch.decode("FIZ/Sks7+yQ=", 5510100368780283116L), device);
            JsonObject switches = new JsonObject();
            switches.addProperty(InvokeDispatch.decode("Rg+rkA1CLA==", 5996831689116759444L), drone_update.getSwitchButton());
            switches.addProperty(InvokeDispatch.decode("BV50HhaNbDs=", 3349585100929503055L), drone_update.isSwitchLatching());
            switches.addProperty(InvokeDispatch.decode("PiavaqtP", 5958522461749682559L), drone_update.isSwitchInverted());
            root.add(InvokeDispatch.decode("kYEd", -1949043139295445021L), switches);
            JsonObject entries = new JsonObject();
            ArmId[] armIds = saveSettingsArmIds();
            int armIndex = 0;
            int armCount = armIds.length;
            while (armIndex < armCount) {
                ArmId ids = armIds[armIndex];
                JsonObject entry = new JsonObject();
                entry.addProperty(InvokeDispatch.decode("NUFyVVWeFw==", 2517861335452608776L), ids.getCode(drone_update));
                entry.addProperty(InvokeDispatch.decode("dsEnLkR/C7g=", -7187308106179859360L), ids.isEnabled(drone_update));
                entries.add(ids.name().toLowerCase(), entry);
                armIndex++;
            }
            root.add(InvokeDispatch.decode("KgICZr9TFwY=", -7147000459691587169L), entries);
            JsonObject inversion = new JsonObject();
            inversion.addProperty(InvokeDispatch.decode("nqjAXBu659s=", -2903072117716831103L), drone_update.isLeftStickXInverted());
            inversion.addProperty(InvokeDispatch.decode("EUFn", -763471766748139046L), drone_update.isLeftStickYInverted());
            inversion.addProperty(InvokeDispatch.decode("ok3UR2E=", -3494326199276262718L), drone_update.isRightStickXInverted());
            inversion.addProperty(InvokeDispatch.decode("ydQU0Q==", 7828281222545617974L), drone_update.isRightStickYInverted());
            inversion.addProperty(InvokeDispatch.decode("S0sSk8dQ", -2450686379013568393L), drone_update.isSticksSwapped());
            root.add(InvokeDispatch.decode("2HKNqZ7uTme5", 8759896826865067443L), inversion);
            root.addProperty(InvokeDispatch.decode("MHEwfu+d8Kw=", -5666777977239911903L), drone_update.getDeadzone());
            JsonArray calibration = new JsonArray();
            float[] calibrationValues = drone_update.getCalibration();
            float[] values = calibrationValues;
            int valueCount = values.length;
            int valueIndex = 0;
            while (valueIndex < valueCount) {
                float value = values[valueIndex];
                calibration.add(value);
                valueIndex++;
            }
            root.add(InvokeDispatch.decode("T05DUt+ZY8o0", 7788313011093433269L), calibration);
            JsonObject names = new JsonObject();
            names.addProperty(InvokeDispatch.decode("5/KQRA==", -8686190910793826481L), drone_update.getDeviceGuid());
            names.addProperty(InvokeDispatch.decode("hv9Guw==", -386389077968295381L), drone_update.getDeviceName());
            root.add(InvokeDispatch.decode("yJdGBklG", -6209579249446677305L), names);
            root.addProperty(InvokeDispatch.decode("pNjcEO8kG7B/uQoMdsPrdzTe", 8510905431969666631L), armMigrated);
            Path file = saveSettingsConfigDir().resolve(InvokeDispatch.decode("JXQw6KEhJASkxEQS39Pr", 4822239668693335596L));
            Files.writeString(file, gson.toJson(root));
        } catch (IOException ignored) {
        }
    }

    public static void loadSettings(AxisInput drone_update) {
        try {
            Path file = loadSettingsConfigDir().resolve(InvokeDispatch.decode("IRExVN4FkWO40C4E6QnN", 6830776761695708028L));
            if (!Files.exists(file)) {
                loadSettingsMigrate();
                return;
            }
            JsonObject root = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            if (root.has(InvokeDispatch.decode("DMg+BPkT2aQ=", -8811582678241151670L))) {
                JsonObject s = root.getAsJsonObject(InvokeDispatch.decode("XWYdDmxgRE0=", -7328808373391866236L));
                if (s.has(InvokeDispatch.decode("M8l/ffpO55A=", -1945467668940922165L))) {
                    drone_update.setDeviceIndex(s.get(InvokeDispatch.decode("UWHMHsOxJdA=", -2462907577873224521L)).getAsInt());
                }
                if (s.has(InvokeDispatch.decode("1D0a", -1097775581380359849L))) {
                    drone_update.setLeftStickX(s.get(InvokeDispatch.decode("yLFI", 7518584199074981318L)).getAsInt());
                }
                if (s.has(InvokeDispatch.decode("CzncINk=", 7815994270891576389L))) {
                    drone_update.setLeftStickY(s.get(InvokeDispatch.decode("+XUqvz0=", -7702058007410726589L)).getAsInt());
                }
                if (s.has(InvokeDispatch.decode("mnjbFA==", 5140455652335974585L))) {
                    drone_update.setRightStickX(s.get(InvokeDispatch.decode("uMWOkw==", -4713564586340205199L)).getAsInt());
                }
                if (s.has(InvokeDispatch.decode("x1tg8Kwk1M+t", -7714016885367942721L))) {
                    drone_update.setRightStickY(s.get(InvokeDispatch.decode("6X0nO5e7TyQN", 8228544340201506493L)).getAsInt());
                }
                if (s.has(InvokeDispatch.decode("tiTmhmDmNX4spQ==", -1700955967921822788L))) {
                    drone_update.setSwitchButton(s.get(InvokeDispatch.decode("yj3uMWXKUixR+g==", -3585163909364717290L)).getAsInt());
                }
                if (s.has(InvokeDispatch.decode("YPfDBfVU", -4574911372450877817L))) {
                    drone_update.setModeButton(s.get(InvokeDispatch.decode("OGGgiKhN", -6999189963414384988L)).getAsInt());
                }
            }
            if (root.has(InvokeDispatch.decode("DLUY", 143013750393450343L))) {
                JsonObject s = root.getAsJsonObject(InvokeDispatch.decode("UP6y", -3054646646586792303L));
                if (s.has(InvokeDispatch.decode("gedNm+/6LQ==", -7551825408819972542L))) {
                    drone_update.setSwitchButton(s.get(InvokeDispatch.decode("ObdexXdUEQ==", -1918214169877448570L)).getAsInt());
                }
                if (s.has(InvokeDispatch.decode("xQwP7LTvPV0=", -5407013722075636456L))) {
                    drone_update.setSwitchLatching(s.get(InvokeDispatch.decode("7/aKKjN6Dac=", 3742867064039669964L)).getAsBoolean());
                }
                if (s.has(InvokeDispatch.decode("cB3gnsa4", -1119115553977613637L))) {
                    drone_update.setSwitchInverted(s.get(InvokeDispatch.decode("Aj/2vWyW", 4569258630323669688L)).getAsBoolean());
                }
            }
            boolean keysChanged = false;
            if (root.has(InvokeDispatch.decode("TygBvQePjGc=", 5454556971139756439L))) {
                JsonObject entries = root.getAsJsonObject(InvokeDispatch.decode("/+2avZX8GTk=", -6908408898676093822L));
                ArmId[] armIds = loadSettingsArmIds();
                int armIndex = 0;
                int armCount = armIds.length;
                while (armIndex < armCount) {
                    ArmId ids = armIds[armIndex];
                    String key = ids.name().toLowerCase();
                    if (entries.has(key)) {
                        JsonObject entry = entries.getAsJsonObject(key);
                        if (entry.has(InvokeDispatch.decode("VklxHg8LKQ==", -322156432448757168L))) {
                            ids.setCode(drone_update, entry.get(InvokeDispatch.decode("rU5y0QUp7A==", -5677627130156023251L)).getAsInt());
                        }
                        if (entry.has(InvokeDispatch.decode("FPfzreUaKag=", 1644545413621889244L))) {
                            ids.setEnabled(drone_update, entry.get(InvokeDispatch.decode("wd3qX5yCiwY=", 6175936496826551662L)).getAsBoolean());
                        }
                        if (entry.has(InvokeDispatch.decode("oefu", -2666033065370524988L))) {
                            int keyCode = entry.get(InvokeDispatch.decode("/S8H", -7825239272365206029L)).getAsInt();
                            if (loadSettingsBindKey(ids, keyCode)) {
                                keysChanged = true;
                            }
                        }
                    }
                    armIndex++;
                }
            }
            if (root.has(InvokeDispatch.decode("Fvh705dP+srt", 3182707530542383436L))) {
                JsonObject m = root.getAsJsonObject(InvokeDispatch.decode("KVRMsSqbCkJQ", -2555821732556068021L));
                if (m.has(InvokeDispatch.decode("AIFBGsfhUc0=", 4231250317038173001L))) {
                    drone_update.setLeftStickXInverted(m.get(InvokeDispatch.decode("5zPN28s/gRg=", 429431310124096820L)).getAsBoolean());
                }
                if (m.has(InvokeDispatch.decode("Gqbb", 144327298322846338L))) {
                    drone_update.setLeftStickYInverted(m.get(InvokeDispatch.decode("y1Ci", 5609501599382035493L)).getAsBoolean());
                }
                if (m.has(InvokeDispatch.decode("D4xkI5A=", -6176096354963799064L))) {
                    drone_update.setRightStickXInverted(m.get(InvokeDispatch.decode("Bayqv8Y=", -1601125744176202508L)).getAsBoolean());
                }
                if (m.has(InvokeDispatch.decode("B65juA==", 7690882950878793766L))) {
                    drone_update.setRightStickYInverted(m.get(InvokeDispatch.decode("i2E7PA==", 2404806431010304817L)).getAsBoolean());
                }
                if (m.has(InvokeDispatch.decode("0ZSaONzG", -42109114045981907L))) {
                    drone_update.setSticksSwapped(m.get(InvokeDispatch.decode("TMSrDbp9", -426772599616247836L)).getAsBoolean());
                }
            }
            if (root.has(InvokeDispatch.decode("xDmZSKh0HDw=", 7583511713255033680L))) {
                drone_update.setDeadzone(root.get(InvokeDispatch.decode("wPblRg8DKqE=", 1171877402366988122L)).getAsFloat());
            }
            if (root.has(InvokeDispatch.decode("jCW2tcvPQORb", 15817222687380338L))) {
                JsonArray values = root.getAsJsonArray(InvokeDispatch.decode("1k0uuqCeAKkb", -4158846982375296945L));
                if (values.size() == 16) {
                    float[] arr = new float[16];
                    int valueIndex = 0;
                    while (valueIndex < 16) {
                        arr[valueIndex] = values.get(valueIndex).getAsFloat();
                        valueIndex++;
                    }
                    drone_update.setCalibration(arr);
                }
            }
            if (root.has(InvokeDispatch.decode("UsjOP2XP", -8723754842441443551L))) {
                JsonObject o = root.getAsJsonObject(InvokeDispatch.decode("XbzV1Fmo", 2110565686131157366L));
                if (o.has(InvokeDispatch.decode("kSew0Q==", 7537892028632042244L))) {
                    drone_update.setDeviceGuid(o.get(InvokeDispatch.decode("y4mtBQ==", 5608818127882024079L)).getAsString());
                }
                if (o.has(InvokeDispatch.decode("h+XM5g==", -6447704244664966039L))) {
                    drone_update.setDeviceName(o.get(InvokeDispatch.decode("92B3Jg==", 8122235819666044188L)).getAsString());
                }
            }
            loadSettingsFinish();
            if (keysChanged) {
                loadSettingsReset();
                loadSettingsApply(drone_update);
            }
        } catch (Exception ignored) {
        }
    }

    private static void migrateArmKey() {
        try {
            Path flags = migrateArmKeyConfigDir().resolve(InvokeDispatch.decode("oSGCCK2yFRviFbBlNXNE", -6110926394427215241L));
            JsonObject root = Files.exists(flags) ? JsonParser.parseString(Files.readString(flags)).getAsJsonObject() : new JsonObject();
            if (root.has(InvokeDispatch.decode("AxGPYxhkCT8DUQrQg3uVlSXg", 9038898254585867797L))
                    && root.get(InvokeDispatch.decode("82qCHcg4ShvhKgG0jYiCLF31", -2447761080323317524L)).getAsBoolean()) {
                armMigrated = true;
                return;
            }
            KeyMapping armKey = CallSiteLinks.armKey;
            InputConstants.Key current = armKey.getKey();
            boolean isDefault = current.m_84868_() == InputConstants.Type.KEYSYM && current.m_84873_() == 82;
            if (isDefault) {
                InputConstants.Key newKey = InputConstants.Type.KEYSYM.m_84895_(78);
                armKey.m_90848_(newKey);
                KeyMapping.m_90854_();
                Minecraft.m_91087_().f_91066_.m_92169_();
            }
            armMigrated = true;
            root.addProperty(InvokeDispatch.decode("4lLm8Yugmw+VzNNhbe3AjKu+", -5383852434482372306L), true);
            migrateArmKeyEnsure();
            Files.writeString(flags, gson.toJson(root));
        } catch (Exception ignored) {
        }
    }

    public static void saveRates(AxisInput drone_update) {
        try {
            saveRatesEnsure();
            JsonObject root = new JsonObject();
            JsonObject rates = new JsonObject();
            rates.addProperty(InvokeDispatch.decode("cyuBvBIS+1o=", 2017409692935228418L), drone_update.getRate(0));
            rates.addProperty(InvokeDispatch.decode("LPLI", 2170407793713314263L), drone_update.getRate(1));
            rates.addProperty(InvokeDispatch.decode("lbL2XEc=", 2604527744648008746L), drone_update.getRate(2));
            rates.addProperty(InvokeDispatch.decode("FAUukg==", -1078476115390259286L), drone_update.getRate(3));
            root.add(InvokeDispatch.decode("mMBDTqkT", -3022994961082488499L), rates);
            JsonObject boosts = new JsonObject();
            boosts.addProperty(InvokeDispatch.decode("mQff00H3UPc=", -154800731135216530L), drone_update.getRateBoost(0));
            boosts.addProperty(InvokeDispatch.decode("wNbD", 1055766665020250378L), drone_update.getRateBoost(1));
            boosts.addProperty(InvokeDispatch.decode("ytL3jso=", -886475147324149554L), drone_update.getRateBoost(2));
            boosts.addProperty(InvokeDispatch.decode("qpBD6w==", -7623743254872585567L), drone_update.getRateBoost(3));
            root.add(InvokeDispatch.decode("xLlw4eSHQsfX", -2836900414190897391L), boosts);
            JsonObject curves = new JsonObject();
            curves.addProperty(InvokeDispatch.decode("kfXs7sglyF4=", 899696137654288376L), drone_update.getRateCurve(0));
            curves.addProperty(InvokeDispatch.decode("5PfI", 2413585490452449612L), drone_update.getRateCurve(1));
            curves.addProperty(InvokeDispatch.decode("UOUARLQ=", -947347566832482573L), drone_update.getRateCurve(2));
            curves.addProperty(InvokeDispatch.decode("uIW4oA==", -6545407506704309919L), drone_update.getRateCurve(3));
            root.add(InvokeDispatch.decode("dAhBcg==", -5118068654894173814L), curves);
            Path file = saveRatesConfigDir().resolve(InvokeDispatch.decode("Er9oz+tsEupO7g==", -8787113742646868828L));
            Files.writeString(file, gson.toJson(root));
        } catch (IOException ignored) {
        }
    }

    public static void loadRates(AxisInput drone_update) {
        try {
            Path file = loadRatesConfigDir().resolve(InvokeDispatch.decode("zaZkJVbpzIrHbQ==", -4740324795633467491L));
            if (!Files.exists(file)) {
                return;
            }
            JsonObject root = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            if (root.has(InvokeDispatch.decode("lxfZswYT", 6161902094944270051L))) {
                JsonObject r = root.getAsJsonObject(InvokeDispatch.decode("57HRF+04", 6781541028902195351L));
                if (r.has(InvokeDispatch.decode("zVwF7WntNWM=", 8298167497377290407L))) {
                    drone_update.setRate(0, r.get(InvokeDispatch.decode("zdeivfb0PoY=", -6938593200922879316L)).getAsFloat());
                }
                if (r.has(InvokeDispatch.decode("Z+SD", -1977708166303937544L))) {
                    drone_update.setRate(1, r.get(InvokeDispatch.decode("Lh/E", 4534622158475320154L)).getAsFloat());
                }
                if (r.has(InvokeDispatch.decode("94o+5Ec=", -3120945835380900579L))) {
                    drone_update.setRate(2, r.get(InvokeDispatch.decode("A7l6E3c=", 365831531933887371L)).getAsFloat());
                }
                if (r.has(InvokeDispatch.decode("0m6mjg==", 7072711979755236183L))) {
                    drone_update.setRate(3, r.get(InvokeDispatch.decode("6OfpaQ==", 2545403417343182378L)).getAsFloat());
                }
            }
            if (root.has(InvokeDispatch.decode("Ci2XKuqtfNrY", 5524362662756613223L))) {
                JsonObject r = root.getAsJsonObject(InvokeDispatch.decode("tSP+o/edb2n9", -1612497526177078832L));
                if (r.has(InvokeDispatch.decode("qb/UOopI3c0=", 6197818856985544657L))) {
                    drone_update.setRateBoost(0, r.get(InvokeDispatch.decode("zXoQ3UwXkf4=", -3049824694224406875L)).getAsFloat());
                }
                if (r.has(InvokeDispatch.decode("edYl", 7426026408752772695L))) {
                    drone_update.setRateBoost(1, r.get(InvokeDispatch.decode("AwFa", -95912814404982820L)).getAsFloat());
                }
                if (r.has(InvokeDispatch.decode("v0oBRag=", 5661392027876910870L))) {
                    drone_update.setRateBoost(2, r.get(InvokeDispatch.decode("tQMldGo=", 7620353443727384352L)).getAsFloat());
                }
                if (r.has(InvokeDispatch.decode("p+QHlA==", -8871086441111209083L))) {
                    drone_update.setRateBoost(3, r.get(InvokeDispatch.decode("CjRlfA==", -5319672868844302171L)).getAsFloat());
                }
            }
            if (root.has(InvokeDispatch.decode("I9tRbA==", -6341713905975262455L))) {
                JsonObject r = root.getAsJsonObject(InvokeDispatch.decode("FWHhUg==", 3109625719344630897L));
                if (r.has(InvokeDispatch.decode("grajYoYoSvY=", -5994278902031988029L))) {
                    drone_update.setRateCurve(0, r.get(InvokeDispatch.decode("DovtaUR/H8E=", 179128295338369194L)).getAsFloat());
                }
                if (r.has(InvokeDispatch.decode("BDE2", 5710200341823332880L))) {
                    drone_update.setRateCurve(1, r.get(InvokeDispatch.decode("5QdP", 4604834983179208978L)).getAsFloat());
                }
                if (r.has(InvokeDispatch.decode("vJrN5vI=", 9126218192286101713L))) {
                    drone_update.setRateCurve(2, r.get(InvokeDispatch.decode("0dpgyR0=", 5824232047314320601L)).getAsFloat());
                }
                if (r.has(InvokeDispatch.decode("+92M2A==", -5441013230286555844L))) {
                    drone_update.setRateCurve(3, r.get(InvokeDispatch.decode("LkU28g==", -2872951964098914719L)).getAsFloat());
                }
            }
        } catch (Exception ignored) {
        }
    }

    public static boolean hasFlag(String flag) {
        return flag != null && flags.contains(flag);
    }

    public static void loadFlags() {
        try {
            Path file = loadFlagsConfigDir().resolve(InvokeDispatch.decode("81wrkWN2SlT6L9bUuk06", 3106902878568140612L));
            if (!Files.exists(file)) {
                return;
            }
            JsonObject root = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            if (root.has(InvokeDispatch.decode("fcb51wef+mmaDNeJ4j4g", 6581604742635498817L))) {
                JsonArray arr = root.getAsJsonArray(InvokeDispatch.decode("Nyl762MdBHTyuKEW66O8", -3329809365349665832L));
                Iterator<JsonElement> iterator = arr.iterator();
                while (iterator.hasNext()) {
                    JsonElement el = iterator.next();
                    flags.add(el.getAsString());
                }
            }
        } catch (Exception ignored) {
        }
    }

    public static void addFlag(String flag) {
        if (flag == null) {
            return;
        }
        flags.add(flag);
        try {
            addFlagEnsure();
            JsonObject root = new JsonObject();
            JsonArray arr = new JsonArray();
            Iterator<String> iterator = flags.iterator();
            while (iterator.hasNext()) {
                String f = iterator.next();
                arr.add(f);
            }
            root.add(InvokeDispatch.decode("wn6jQ7a+VZksNBz9az3u", -3045839176743004500L), arr);
            Path file = addFlagConfigDir().resolve(InvokeDispatch.decode("m8fMkQTNwUCugFTD7aRv", -2676926949851787806L));
            Files.writeString(file, gson.toJson(root));
        } catch (IOException ignored) {
        }
    }

    public static void applyRates(AxisInput drone_update) {
        applyRatesFirst(drone_update);
        applyRatesSecond(drone_update);
    }

    public static void applySettings(AxisInput drone_update) {
        applySettingsFirst(drone_update);
        applySettingsSecond(drone_update);
    }

    // Call sites are linked lazily through the bootstrap and cached per cell.
    private static Path ensureConfigDirPath() {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(
                        SettingsStore.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "invoke",
                        SettingsStore.pathType(),
                        4201336837218166346L,
                        SettingsStore.addFlagHandle(),
                        SettingsStore.saveSettingsHandle(),
                        SettingsStore.resolveConfigDirHandle(),
                        SettingsStore.hasFlagHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", SettingsStore.bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(
                CallSite.class,
                (Class<?>[]) new Class<?>[]{
                        MethodHandles.Lookup.class,
                        String.class,
                        MethodType.class,
                        long.class,
                        MethodHandle[].class
                }
        );
    }

    private static MethodType pathType() {
        return MethodType.methodType(Path.class, (Class<?>[]) new Class<?>[0]);
    }

    private static MethodHandle addFlagHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(SettingsStore.class, "addFlag", SettingsStore.stringToVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(2, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stringToVoidType() {
        return MethodType.methodType(void.class, (Class<?>[]) new Class<?>[]{String.class});
    }

    private static MethodHandle saveSettingsHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, MethodHandles.lookup().findStatic(SettingsStore.class, "saveSettings", SettingsStore.axisToVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(3, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType axisToVoidType() {
        return MethodType.methodType(void.class, (Class<?>[]) new Class<?>[]{AxisInput.class});
    }

    private static MethodHandle resolveConfigDirHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, MethodHandles.lookup().findStatic(SettingsStore.class, "resolveConfigDir", SettingsStore.pathType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(4, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle hasFlagHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, MethodHandles.lookup().findStatic(SettingsStore.class, "hasFlag", SettingsStore.stringToBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(5, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stringToBooleanType() {
        return MethodType.methodType(boolean.class, (Class<?>[]) new Class<?>[]{String.class});
    }

    private static void saveSettingsEnsureDir() {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(
                        SettingsStore.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "apply",
                        SettingsStore.voidType(),
                        -1725586869558025200L,
                        SettingsStore.ensureConfigDirHandle(),
                        SettingsStore.applySettingsHandle(),
                        SettingsStore.loadRatesHandle(),
                        SettingsStore.loadSettingsHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType voidType() {
        return MethodType.methodType(void.class, (Class<?>[]) new Class<?>[0]);
    }

    private static MethodHandle ensureConfigDirHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, MethodHandles.lookup().findStatic(SettingsStore.class, "ensureConfigDir", SettingsStore.voidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(7, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle applySettingsHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, MethodHandles.lookup().findStatic(
                        SettingsStore.class, "applySettings", SettingsStore.axisToVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(8, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle loadRatesHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, MethodHandles.lookup().findStatic(
                        SettingsStore.class, "loadRates", SettingsStore.axisToVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(9, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle loadSettingsHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, MethodHandles.lookup().findStatic(
                        SettingsStore.class, "loadSettings", SettingsStore.axisToVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(10, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static ArmId[] saveSettingsArmIds() {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(
                        SettingsStore.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "resolve",
                        SettingsStore.armIdArrayType(),
                        -3066786738747747189L,
                        SettingsStore.armIdValueOfHandle(),
                        SettingsStore.armIdValuesHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (ArmId[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType armIdArrayType() {
        return MethodType.methodType(ArmId[].class, (Class<?>[]) new Class<?>[0]);
    }

    private static MethodHandle armIdValueOfHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, MethodHandles.lookup().findStatic(ArmId.class, "valueOf", SettingsStore.stringToArmIdType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(12, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stringToArmIdType() {
        return MethodType.methodType(ArmId.class, (Class<?>[]) new Class<?>[]{String.class});
    }

    private static MethodHandle armIdValuesHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, MethodHandles.lookup().findStatic(ArmId.class, "values", SettingsStore.armIdArrayType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(13, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static Path saveSettingsConfigDir() {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site(
                        SettingsStore.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "run",
                        SettingsStore.pathType(),
                        -352192228265799771L,
                        SettingsStore.resolveConfigDirHandle(),
                        SettingsStore.addFlagHandle(),
                        SettingsStore.applyRatesHandle(),
                        SettingsStore.saveSettingsHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle applyRatesHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, MethodHandles.lookup().findStatic(SettingsStore.class, "applyRates", SettingsStore.axisToVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(15, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static Path loadSettingsConfigDir() {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.site(
                        SettingsStore.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "run",
                        SettingsStore.pathType(),
                        -8546557374170900744L,
                        SettingsStore.resolveConfigDirHandle(),
                        SettingsStore.loadFlagsHandle(),
                        SettingsStore.applySettingsHandle(),
                        SettingsStore.saveSettingsHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle loadFlagsHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, MethodHandles.lookup().findStatic(SettingsStore.class, "loadFlags", SettingsStore.voidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(17, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static void loadSettingsMigrate() {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.site(
                        SettingsStore.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "resolve",
                        SettingsStore.voidType(),
                        5293421134867316115L,
                        SettingsStore.loadRatesHandle(),
                        SettingsStore.applyRatesHandle(),
                        SettingsStore.applySettingsHandle(),
                        SettingsStore.migrateArmKeyHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle migrateArmKeyHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, MethodHandles.lookup().findStatic(SettingsStore.class, "migrateArmKey", SettingsStore.voidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(19, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static ArmId[] loadSettingsArmIds() {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, CallSiteCache.site(
                        SettingsStore.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "dispatch",
                        SettingsStore.armIdArrayType(),
                        8072225739885974690L,
                        SettingsStore.armIdValuesHandle(),
                        SettingsStore.armIdValueOfHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (ArmId[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static boolean loadSettingsBindKey(ArmId ids, int keyCode) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21, CallSiteCache.site(
                        SettingsStore.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "dispatch",
                        SettingsStore.armIdIntToBooleanType(),
                        6149079070960580843L,
                        SettingsStore.bindingForHandle(),
                        SettingsStore.bindKeyHandle(),
                        SettingsStore.bindingLabelHandle(),
                        SettingsStore.registerKeyMappingsHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(ids, keyCode);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType armIdIntToBooleanType() {
        return MethodType.methodType(
                boolean.class,
                (Class<?>[]) new Class<?>[]{ArmId.class, int.class}
        );
    }

    private static MethodHandle bindingForHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22, MethodHandles.lookup().findStatic(CallSiteLinks.class, "keyMappingOf", SettingsStore.armIdToKeyMappingType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(22, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(22, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType armIdToKeyMappingType() {
        return MethodType.methodType(KeyMapping.class, (Class<?>[]) new Class<?>[]{ArmId.class});
    }

    private static MethodHandle bindKeyHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23, MethodHandles.lookup().findStatic(CallSiteLinks.class, "bind", SettingsStore.armIdIntToBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(23, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(23, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle bindingLabelHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(24, MethodHandles.lookup().findStatic(CallSiteLinks.class, "keyLabel", SettingsStore.armIdToStringType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(24, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(24, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType armIdToStringType() {
        return MethodType.methodType(String.class, (Class<?>[]) new Class<?>[]{ArmId.class});
    }

    private static MethodHandle registerKeyMappingsHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(25, MethodHandles.lookup().findStatic(CallSiteLinks.class, "registerKeyMappings", SettingsStore.registerEventToVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(25, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(25, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType registerEventToVoidType() {
        return MethodType.methodType(
                void.class,
                (Class<?>[]) new Class<?>[]{RegisterKeyMappingsEvent.class}
        );
    }

    private static void loadSettingsFinish() {
        CallSiteCache linked = CallSiteCache.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(26, CallSiteCache.site(
                        SettingsStore.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "run",
                        SettingsStore.voidType(),
                        -2370053522484451489L,
                        SettingsStore.migrateArmKeyHandle(),
                        SettingsStore.addFlagHandle(),
                        SettingsStore.applyRatesHandle(),
                        SettingsStore.loadRatesHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static void loadSettingsReset() {
        CallSiteCache linked = CallSiteCache.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(27, CallSiteCache.site(
                        SettingsStore.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "dispatch",
                        SettingsStore.voidType(),
                        8278365196773642558L,
                        SettingsStore.resetBindingsHandle(),
                        SettingsStore.bindKeyHandle(),
                        SettingsStore.registerKeyMappingsHandle(),
                        SettingsStore.describeKeyHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle resetBindingsHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(28, MethodHandles.lookup().findStatic(CallSiteLinks.class, "saveBindings", SettingsStore.voidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(28, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(28, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle describeKeyHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(29, MethodHandles.lookup().findStatic(CallSiteLinks.class, "keyName", SettingsStore.keyToStringType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(29, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(29, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType keyToStringType() {
        return MethodType.methodType(String.class, (Class<?>[]) new Class<?>[]{InputConstants.Key.class});
    }

    private static void loadSettingsApply(AxisInput drone_update) {
        CallSiteCache linked = CallSiteCache.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(30, CallSiteCache.site(
                        SettingsStore.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "apply",
                        SettingsStore.axisToVoidType(),
                        6237536047769319183L,
                        SettingsStore.applySettingsHandle(),
                        SettingsStore.applyRatesHandle(),
                        SettingsStore.saveSettingsHandle(),
                        SettingsStore.loadRatesHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(30, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(drone_update);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Path migrateArmKeyConfigDir() {
        CallSiteCache linked = CallSiteCache.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(31, CallSiteCache.site(
                        SettingsStore.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "dispatch",
                        SettingsStore.pathType(),
                        -193773107124122332L,
                        SettingsStore.applyRatesHandle(),
                        SettingsStore.resolveConfigDirHandle(),
                        SettingsStore.loadSettingsHandle(),
                        SettingsStore.loadFlagsHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(31, null, error);
            }
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static void migrateArmKeyEnsure() {
        CallSiteCache linked = CallSiteCache.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(32, CallSiteCache.site(
                        SettingsStore.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "run",
                        SettingsStore.voidType(),
                        -9006581398306392660L,
                        SettingsStore.saveSettingsHandle(),
                        SettingsStore.ensureConfigDirHandle(),
                        SettingsStore.saveRatesHandle(),
                        SettingsStore.loadFlagsHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(32, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle saveRatesHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(33, MethodHandles.lookup().findStatic(SettingsStore.class, "saveRates", SettingsStore.axisToVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(33, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(33, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static void saveRatesEnsure() {
        CallSiteCache linked = CallSiteCache.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(34, CallSiteCache.site(
                        SettingsStore.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "resolve",
                        SettingsStore.voidType(),
                        9158515577982546228L,
                        SettingsStore.hasFlagHandle(),
                        SettingsStore.addFlagHandle(),
                        SettingsStore.ensureConfigDirHandle(),
                        SettingsStore.saveSettingsHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(34, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Path saveRatesConfigDir() {
        CallSiteCache linked = CallSiteCache.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(35, CallSiteCache.site(
                        SettingsStore.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "resolve",
                        SettingsStore.pathType(),
                        2316156795239132184L,
                        SettingsStore.saveSettingsHandle(),
                        SettingsStore.resolveConfigDirHandle(),
                        SettingsStore.saveRatesHandle(),
                        SettingsStore.applySettingsHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(35, null, error);
            }
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Path loadRatesConfigDir() {
        CallSiteCache linked = CallSiteCache.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(36, CallSiteCache.site(
                        SettingsStore.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "dispatch",
                        SettingsStore.pathType(),
                        3428903431581529965L,
                        SettingsStore.applySettingsHandle(),
                        SettingsStore.loadFlagsHandle(),
                        SettingsStore.resolveConfigDirHandle(),
                        SettingsStore.loadSettingsHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(36, null, error);
            }
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Path loadFlagsConfigDir() {
        CallSiteCache linked = CallSiteCache.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(37, CallSiteCache.site(
                        SettingsStore.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "dispatch",
                        SettingsStore.pathType(),
                        28668720952278506L,
                        SettingsStore.saveSettingsHandle(),
                        SettingsStore.applyRatesHandle(),
                        SettingsStore.applySettingsHandle(),
                        SettingsStore.resolveConfigDirHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(37, null, error);
            }
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static void addFlagEnsure() {
        CallSiteCache linked = CallSiteCache.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(38, CallSiteCache.site(
                        SettingsStore.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "resolve",
                        SettingsStore.voidType(),
                        -5789015935147680896L,
                        SettingsStore.addFlagHandle(),
                        SettingsStore.ensureConfigDirHandle(),
                        SettingsStore.saveRatesHandle(),
                        SettingsStore.loadRatesHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(38, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Path addFlagConfigDir() {
        CallSiteCache linked = CallSiteCache.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(39, CallSiteCache.site(
                        SettingsStore.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "perform",
                        SettingsStore.pathType(),
                        2438218620139871676L,
                        SettingsStore.loadSettingsHandle(),
                        SettingsStore.saveRatesHandle(),
                        SettingsStore.addFlagHandle(),
                        SettingsStore.resolveConfigDirHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(39, null, error);
            }
        }
        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static void applyRatesFirst(AxisInput drone_update) {
        CallSiteCache linked = CallSiteCache.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(40, CallSiteCache.site(
                        SettingsStore.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "resolve",
                        SettingsStore.axisToVoidType(),
                        7184481592887590708L,
                        SettingsStore.applyRatesHandle(),
                        SettingsStore.saveSettingsHandle(),
                        SettingsStore.loadSettingsHandle(),
                        SettingsStore.addFlagHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(40, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(drone_update);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static void applyRatesSecond(AxisInput drone_update) {
        CallSiteCache linked = CallSiteCache.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(41, CallSiteCache.site(
                        SettingsStore.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "dispatch",
                        SettingsStore.axisToVoidType(),
                        8911941025498300688L,
                        SettingsStore.applySettingsHandle(),
                        SettingsStore.saveRatesHandle(),
                        SettingsStore.addFlagHandle(),
                        SettingsStore.loadFlagsHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(41, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(drone_update);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static void applySettingsFirst(AxisInput drone_update) {
        CallSiteCache linked = CallSiteCache.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(42, CallSiteCache.site(
                        SettingsStore.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "run",
                        SettingsStore.axisToVoidType(),
                        7298688947779356529L,
                        SettingsStore.addFlagHandle(),
                        SettingsStore.loadSettingsHandle(),
                        SettingsStore.loadRatesHandle(),
                        SettingsStore.saveSettingsHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(42, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(drone_update);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static void applySettingsSecond(AxisInput drone_update) {
        CallSiteCache linked = CallSiteCache.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(43, CallSiteCache.site(
                        SettingsStore.bootstrapHandle(),
                        MethodHandles.lookup(),
                        "invoke",
                        SettingsStore.axisToVoidType(),
                        2145573344958114951L,
                        SettingsStore.loadRatesHandle(),
                        SettingsStore.loadFlagsHandle(),
                        SettingsStore.addFlagHandle(),
                        SettingsStore.saveSettingsHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(43, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(drone_update);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {

        static final AtomicReferenceArray<SettingsStore.CallSiteCache> cells = new AtomicReferenceArray<>(44);

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static SettingsStore.CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new SettingsStore.CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return (LinkageError) error;
        }

        // Rethrows any throwable unchecked.
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
