package com.meltanor.drone;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animation.RawAnimation;

public class DroneEntity extends Mob implements RangeChecker, ValueSource, FlightController2, IEntityAdditionalSpawnData, GeoEntity {
    private static final RawAnimation idleAnimation = RawAnimation.begin().thenLoop("animation.drone.idle");
    private static final String DRONE_TYPE_KEY = "DroneType";
    public static final float MAX_RANGE = 580.0F;
    private RateProfile settings = defaultRateProfile();
    private VideoSettings battery2 = defaultVideoSettings();
    private float distanceTravelled = 0.0F;
    private int initDelay = 0;
    private static final EntityDataAccessor<Boolean> DATA_HOVERING = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_FLAG = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_LAUNCHED = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_DISABLED = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Byte> DATA_DROP_TYPE = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<CompoundTag> CHARGER_DATA = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135042_);
    private static final EntityDataAccessor<String> OWNER_NAME_DATA = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Boolean> hasPayload = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Float> DATA_THROTTLE = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<String> ITEM_ID_DATA = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135030_);
    public static final int MIN_SETTING = 1;
    public static final int MAX_SETTING = 8;
    private float launchX;
    private float launchY;
    private float launchZ;
    private float crashTime;
    private float climbRate;
    private boolean cameraEnabled;
    private float dropTimer;
    private int dropTicks;
    private static final float DAMPING_FACTOR = 1.2F;
    private boolean fireImmune = false;
    private int cooldownTicks = 0;
    private int maxArmor = -1;
    private int cachedThrottle = -1;
    private int approachPhase = 0;
    private double targetX;
    private double targetY;
    private double targetZ;
    private float batteryCharge;
    private double landingDistance2;
    private double lastY;
    private double landingDistance;
    private boolean hasSavedPosition = false;
    public double homeX;
    public double motionY;
    public double driftZ;
    public double driftYaw;
    public double prevY;
    public double driftPitch;
    public int hoverTicks = 0;
    private String customName;

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        this.getOwnerUuid().ifPresent((uuid) -> {
            tag.m_128362_(InvokeDispatch.decodeString("K8IJgbtWHi3z", -8105837089005795484L), uuid);
        });
        tag.m_128350_(InvokeDispatch.decodeString("3MTGgirJxgsQ", 6863742536095895802L), this.getYaw());
        if (this.isSupported() && this.isFlying() && this.isHovering() && !this.isActive() && !this.isLaunched() && this.isAboveGround(InvokeDispatch.decodeDouble(-7763858327280746542L, 2955821236187916034L))) {
            tag.m_128379_(InvokeDispatch.decodeString("HOHbEHdNS/k69tWyVg==", -3156972749543940229L), true);
        }

        tag.m_128365_(InvokeDispatch.decodeString("pKPvUZoe4KSatyA=", -1195052551524070987L), this.settings.toTag());
        tag.m_128350_(InvokeDispatch.decodeString("LgDVYfX5WepZBVM=", -623958461835673327L), this.getBattery());
        tag.m_128365_(InvokeDispatch.decodeString("EZ4aX2kNeQQCr/o=", -6520010530596594038L), this.battery2.toTag());
        tag.m_128379_(InvokeDispatch.decodeString("wCLPcZtuloJ8PQ==", 2100304523840944236L), this.isFlying());
        tag.m_128350_(InvokeDispatch.decodeString("huu8wfJL5yjYMpNMSA==", 8304909124072426816L), this.distanceTravelled);
        tag.m_128379_(InvokeDispatch.decodeString("ds2H2kXA", 184812222030144434L), this.hasSignal());
        tag.m_128359_(InvokeDispatch.decodeString("h1nQ8ymgMgmJcjQy", -7115659423381863450L), this.getSignalName());
        tag.m_128359_(InvokeDispatch.decodeString("Op+18Sly9FO4", 3055880870711820359L), this.getProfileName());
        tag.m_128379_(InvokeDispatch.decodeString("QtxfH/VY/siG", 7413024392745326323L), this.isCharging());
        tag.m_128344_(InvokeDispatch.decodeString("qBPBxlL2DFm5gVI=", -6952176641433980121L), this.getPropellerMask());
        tag.m_128379_(InvokeDispatch.decodeString("5GRUcClzWpKwqtA3DDmf", -8265537285450302389L), (Boolean)this.f_19804_.m_135370_(hasPayload));
        CompoundTag tag3 = (CompoundTag)this.f_19804_.m_135370_(CHARGER_DATA);
        if (tag3 != null && !tag3.m_128456_()) {
            tag.m_128365_(InvokeDispatch.decodeString("RDCMvQ//WWPx", -8808879503165259536L), tag3);
        }

        tag.m_128344_(InvokeDispatch.decodeString("fFuPaMhfTEZQ0nNx", -4242688650832005335L), (byte)this.getChannel());
        tag.m_128405_(InvokeDispatch.decodeString("Nlm0xvQP59aGpQ==", -1314193798922112821L), this.cooldownTicks);
        tag.m_128405_(InvokeDispatch.decodeString("jMwCLbZAA6ny+w==", -6335944626283828543L), this.maxArmor);
        tag.m_128405_(InvokeDispatch.decodeString("5fcWee8b1GH6Ed0Vv/hiug==", -5399202152236653975L), this.cachedThrottle);
        tag.m_128379_(InvokeDispatch.decodeString("q1WoVDjr", 4419612596494262115L), this.isArmed());
        tag.m_128359_(InvokeDispatch.decodeString("h9siysyfwB5pXksBudAbwGIKAw==", 307190689927177816L), this.customName);
        if (this.hasSavedPosition) {
            tag.m_128379_(InvokeDispatch.decodeString("lbWpV14diDtvFA==", -7108693686835500259L), true);
            tag.m_128347_(InvokeDispatch.decodeString("7JJMP4qwi1Q=", -7704643044524220313L), this.landingDistance2);
            tag.m_128347_(InvokeDispatch.decodeString("iZaj8M3+BCI=", 5172985236956904005L), this.lastY);
            tag.m_128347_(InvokeDispatch.decodeString("vxoADJaOKBQ=", 1688460384039057754L), this.landingDistance);
        }

        if (this.isLaunched()) {
            tag.m_128379_(InvokeDispatch.decodeString("M+Yd7h4GSofD", -3098335612059374714L), true);
            tag.m_128405_(InvokeDispatch.decodeString("hi8BhibMPYU=", -2801733040899855302L), this.approachPhase);
            tag.m_128347_(InvokeDispatch.decodeString("1dKbm3HWJhk=", -8638872155831789306L), this.targetX);
            tag.m_128347_(InvokeDispatch.decodeString("vi3P67DBSj4=", 5482763643100743003L), this.targetY);
            tag.m_128347_(InvokeDispatch.decodeString("SkpmeJ+2yDg=", 3957780900965258918L), this.targetZ);
            tag.m_128350_(InvokeDispatch.decodeString("9HeI6y3zQ0T8LA==", -5324878986907343466L), this.batteryCharge);
        }

        if (this.isActive()) {
            tag.m_128379_(InvokeDispatch.decodeString("PVwHfLWumdX3", -8194832584668149671L), true);
            tag.m_128344_(InvokeDispatch.decodeString("h3VzzT+DkecP8Q==", -2625705421417597388L), (byte)this.getDropType().ordinal());
            tag.m_128350_(InvokeDispatch.decodeString("saO1UEUZKtrm4qY=", 4246240261371017784L), this.launchX);
            tag.m_128350_(InvokeDispatch.decodeString("zOOAK0fqmpw0foVJsQ==", 462073924307433158L), this.launchY);
            tag.m_128350_(InvokeDispatch.decodeString("4dw4JD0v0zwJQide", -3045448504974732235L), this.launchZ);
            tag.m_128350_(InvokeDispatch.decodeString("qW+6UYNflJtSBV5bjSDQPA==", -7176422644847607197L), this.crashTime);
            tag.m_128350_(InvokeDispatch.decodeString("ZUeWonOcBBi2G5Xrlmdc5e/y", 1607941878962154838L), this.climbRate);
            tag.m_128379_(InvokeDispatch.decodeString("qtr7ubCa5LiObgkftcRAtCw=", -3211690860872911431L), this.cameraEnabled);
            tag.m_128350_(InvokeDispatch.decodeString("vzW12zJcknPR+l7hO0fR", -743342984703418117L), this.dropTimer);
            tag.m_128379_(InvokeDispatch.decodeString("G3RUGFTOh+MO8UPJSjM=", 501617452998978561L), this.fireImmune);
        }

    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_(InvokeDispatch.decodeString("qGv9gS7vDcBH", 2907905427643989518L))) {
            this.setOwnerUuid(tag.m_128342_(InvokeDispatch.decodeString("ugHRiiHb2bxn", -5718340031543446448L)));
        }

        if (tag.m_128441_(InvokeDispatch.decodeString("eqpvITBPKOUS", 1490634386676066022L))) {
            this.setYaw(tag.m_128457_(InvokeDispatch.decodeString("dqqMR3TcbjZg", -8068643913664887209L)));
        }

        if (tag.m_128441_(InvokeDispatch.decodeString("+EgJrpGi", 1076632953794083272L))) {
            this.f_19804_.m_135381_(DATA_DISABLED, tag.m_128471_(InvokeDispatch.decodeString("1SH4nWrq", 1691655072790695264L)));
        }

        if (tag.m_128441_(InvokeDispatch.decodeString("W9cs8AHSbaSmkg==", -6446915483287256799L))) {
            this.cooldownTicks = tag.m_128451_(InvokeDispatch.decodeString("J54BP80qkkCP3Q==", 1161445277785196291L));
        }

        if (tag.m_128441_(InvokeDispatch.decodeString("tM4eaUo3Xjm8DA==", -3854953137627458165L))) {
            this.maxArmor = tag.m_128451_(InvokeDispatch.decodeString("dIgIFdG9cDsPZw==", -3804113327623247199L));
        }

        if (tag.m_128441_(InvokeDispatch.decodeString("Xq/2k5i/2ezs05q5NWBNJA==", 1122660295885468062L))) {
            this.cachedThrottle = tag.m_128451_(InvokeDispatch.decodeString("r/Ga5aHeWxb5j0uvH6jPwA==", -8768389397518243215L));
        }

        if (tag.m_128441_(InvokeDispatch.decodeString("5cuR8xDQjIC318jcSaIh78kxkg==", 9188886119980879419L))) {
            this.customName = tag.m_128461_(InvokeDispatch.decodeString("6497py2VE4dyagV4HXmm1QItvw==", -3433364168287930867L));
        }

        if (tag.m_128471_(InvokeDispatch.decodeString("aUChFu4Zw6jyQw==", -8815625872816378316L))) {
            this.hasSavedPosition = true;
            this.landingDistance2 = tag.m_128459_(InvokeDispatch.decodeString("lZ1uO+bnVkQ=", 4056876438827950384L));
            this.lastY = tag.m_128459_(InvokeDispatch.decodeString("AW+6Jp9JmZA=", 3130440011285926965L));
            this.landingDistance = tag.m_128459_(InvokeDispatch.decodeString("uyp2gfPq2co=", -6039023628892720947L));
        }

        if (tag.m_128471_(InvokeDispatch.decodeString("dOs1J3Jnp4l4", 1037681721535115176L))) {
            this.f_19804_.m_135381_(DATA_LAUNCHED, true);
            this.approachPhase = tag.m_128451_(InvokeDispatch.decodeString("BDKJUWJ3/Ls=", 1680889848461864153L));
            this.targetX = tag.m_128459_(InvokeDispatch.decodeString("DIwUoh/N5Pg=", -7918983792485214810L));
            this.targetY = tag.m_128459_(InvokeDispatch.decodeString("umPxYrd2SS8=", -4519637558217404527L));
            this.targetZ = tag.m_128459_(InvokeDispatch.decodeString("ZjqRYQaYlow=", 3571791644682920447L));
            this.batteryCharge = tag.m_128457_(InvokeDispatch.decodeString("Ioc3Ojvht5+XjQ==", 8681591727107608640L));
        }

        if (tag.m_128441_(InvokeDispatch.decodeString("+Ya/FAQUXaNyg0g=", -27914123882064782L))) {
            this.settings = readRateProfile(tag.m_128469_(InvokeDispatch.decodeString("+vyi3xBprN9V5jQ=", -7922974784527859005L)));
        }

        if (tag.m_128441_(InvokeDispatch.decodeString("63ndXPQCf7SePn4=", 6147158305979267536L))) {
            this.setBattery(tag.m_128457_(InvokeDispatch.decodeString("29G6Lvy5BJ+9JJA=", 504981862525100534L)));
        }

        if (tag.m_128441_(InvokeDispatch.decodeString("se+dkXjeFhb4zo4=", -4272076391712229873L))) {
            this.battery2 = readVideoSettings(tag.m_128469_(InvokeDispatch.decodeString("t38UhBZPhVtqYK8=", 541071565278119792L)));
        }

        this.f_19804_.m_135381_(ITEM_ID_DATA, this.battery2.getLabel());
        if (tag.m_128441_(InvokeDispatch.decodeString("1TdN60gsyML2Dg==", 5179769877562194858L))) {
            this.setFlying(tag.m_128471_(InvokeDispatch.decodeString("UmlucnB+5vjTlA==", 3585447464681685330L)));
        }

        if (tag.m_128441_(InvokeDispatch.decodeString("3Uf8C+kMeZYAlZRD2g==", 5064704681752420739L))) {
            this.distanceTravelled = tag.m_128457_(InvokeDispatch.decodeString("lRXXDqFolqFVcumWzg==", -7880318514636570934L));
            this.f_19804_.m_135381_(DATA_THROTTLE, this.distanceTravelled);
        }

        if (tag.m_128441_(InvokeDispatch.decodeString("hh/XDuuBgE/4Wrc=", 5659000029011678019L))) {
            this.setPropellerMask(tag.m_128445_(InvokeDispatch.decodeString("Vtx+XAGg7MSTTy8=", -2058936578185687144L)));
        }

        if (tag.m_128441_(InvokeDispatch.decodeString("sZ65RIUG6OnUh/e9", -5342231310751697829L))) {
            this.setSignalName(tag.m_128461_(InvokeDispatch.decodeString("QHNeiaUV2rlCcSsK", 7991803215901600472L)));
        } else if (tag.m_128441_(InvokeDispatch.decodeString("9SkbrX7S", 6790068363706012244L))) {
            this.setDisplayFlag(tag.m_128471_(InvokeDispatch.decodeString("O+ilxilO", -249157200256942924L)));
        }

        if (this.hasSignal() && this.hasPropellers()) {
            this.setPropellerMask((byte)0);
        }

        if (tag.m_128441_(InvokeDispatch.decodeString("ZHEd9cCabRC5", -2155845605877761845L))) {
            this.setProfileName(tag.m_128461_(InvokeDispatch.decodeString("xjWmanEgkbMv", 4732125483423590927L)));
        }

        if (tag.m_128441_(InvokeDispatch.decodeString("cjR5aP3Djlj5", 286796819208275800L))) {
            this.setCharging(tag.m_128471_(InvokeDispatch.decodeString("OVzo/Lk/NLNE", -5386415681978396999L)));
        }

        // The payload flag defaults to true when the tag does not hold it.
        if (tag.m_128441_(InvokeDispatch.decodeString("/GHImHM1aBf8N+QR6DSM", 7549956726547307713L))) {
            this.f_19804_.m_135381_(hasPayload, tag.m_128471_(InvokeDispatch.decodeString("EZETo9OCcNJk7pgQMSRf", 7882862656441241596L)));
        } else {
            this.f_19804_.m_135381_(hasPayload, true);
        }

        if (tag.m_128441_(InvokeDispatch.decodeString("ta/JTPFd80uW", -5708366933117718955L))) {
            this.setBatteryData(readPageCache(tag.m_128469_(InvokeDispatch.decodeString("+LcjYkbjUUUg", -4366747810404402318L))));
        }

        if (tag.m_128441_(InvokeDispatch.decodeString("t3wvQ8wQDF6ed21c", -452272508402046695L))) {
            this.setChannel(tag.m_128445_(InvokeDispatch.decodeString("O3Bl8pqFreM5ngqa", 5470202509681690912L)));
        }

        if (tag.m_128441_(InvokeDispatch.decodeString("8X2RXW2Kb2J1", 5074181210483695381L)) && tag.m_128471_(InvokeDispatch.decodeString("g8cKZQ16Zycq", -2724371125800792133L))) {
            this.setActive(true);
            if (tag.m_128441_(InvokeDispatch.decodeString("4mFOJm/cspxQaQ==", 8158309657185680504L))) {
                byte modeIndex = tag.m_128445_(InvokeDispatch.decodeString("woKWbHC6wvf07Q==", -6828514725235739920L));
                FlightMode2[] modes = flightModes();
                if (modeIndex >= 0 && modeIndex < modes.length) {
                    this.setDropType(modes[modeIndex]);
                }
            }

            this.launchX = tag.m_128457_(InvokeDispatch.decodeString("O5qnYluTDxlQm38=", 8085531482168854234L));
            this.launchY = tag.m_128457_(InvokeDispatch.decodeString("L53WmPdFuH8Mrf+OMw==", 7426448763040050831L));
            this.launchZ = tag.m_128457_(InvokeDispatch.decodeString("JMPkbf/BKS/k/Lqc", -1299546902781011810L));
            this.crashTime = tag.m_128457_(InvokeDispatch.decodeString("8mTQK4WcK1jFDywCakJ/LA==", 1897051948871469247L));
            this.climbRate = tag.m_128457_(InvokeDispatch.decodeString("Cm5R3AnAA/VZBF0CofdUwVzk", 6188099673663323485L));
            this.cameraEnabled = tag.m_128471_(InvokeDispatch.decodeString("/1c4+aVq0YFSgrPpE1Y6Clo=", -1301391057666341625L));
            this.dropTimer = tag.m_128457_(InvokeDispatch.decodeString("UeRPJNbRRBy2vjoIg3Yj", 1651174540411109793L));
            this.fireImmune = tag.m_128471_(InvokeDispatch.decodeString("aTnYcrl/GhOuv8DP1J4=", -320916602448682307L));
            this.dropTicks = 5;
        }

        this.setActive2(false);
        this.setHoldPosition(false);
        this.setHovering(false);
        if (this.isLaunched() && !this.isActive()) {
            this.beginLaunch();
        }

        if (tag.m_128471_(InvokeDispatch.decodeString("sZcYpNWE5Cxq3GQOww==", 7825499199163446146L)) && this.isSupported() && this.isFlying() && !this.isActive() && !this.isLaunched()) {
            this.f_19804_.m_135381_(DATA_HOVERING, true);
        }

        this.initDelay = 10;
        syncOwner(this.m_20148_(), (UUID)this.getOwnerUuid().orElse(this.m_20148_()));
    }

    public void writeSpawnData(FriendlyByteBuf buf) {
        buf.m_130079_(this.settings.toTag());
        buf.m_130079_(this.battery2.toTag());
    }

    public void readSpawnData(FriendlyByteBuf buf) {
        CompoundTag tag = buf.m_130260_();
        if (tag != null) {
            this.settings = readSpawnRateProfile(tag);
        }

        CompoundTag tag1 = buf.m_130260_();
        if (tag1 != null) {
            this.battery2 = readSpawnVideoSettings(tag1);
        }

    }
}
