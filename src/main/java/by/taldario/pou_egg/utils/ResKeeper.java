/*
 * Holds the game's shared resources behind a lazily created singleton: an AssetManager that the
 * constructor queues with every sound and atlas found in the internal folders, a cache of
 * FreeType-generated fonts, the particle effects it has handed out, the locale string bundle and
 * the preferences store. Queuing only schedules loads, so callers must drive the AssetManager (for
 * example through update or finishLoading) before getSound, getMusic or getTexRegion can find
 * anything. updateLocale must run before getString returns real text. unload frees everything and
 * clears the static instance, so the next get builds a fresh one and queues all loads again.
 */
package by.taldario.pou_egg.utils;

import by.taldario.pou_egg.model.Params;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ResKeeper {
    /**
     * Created on the first get and reset to null by unload.
     */
    private static ResKeeper resKeeper;
    private AssetManager assetManager;
    /**
     * Keyed by FontSizePair, so each name and size combination is generated once and then reused
     * until unload disposes it.
     */
    private HashMap<FontSizePair, BitmapFont> fonts = new HashMap<FontSizePair, BitmapFont>();
    /**
     * Effects handed out by getParticleEffect, kept here so unload can dispose any that were not
     * released through unloadParticleEffect.
     */
    private List<ParticleEffect> particleEffects = new ArrayList<ParticleEffect>();

    private final static String FONTS_FOLDER = "fonts/";
    private final static String ATLASES_FOLDER = "atlases/";
    private final static String ATLASES_SUFFIX = ".atlas";
    private final static String SOUNDS_FOLDER = "sounds/";
    private final static String SOUNDS_EXTENSION = ".mp3";
    private final static String PARTICLES_FOLDER = "particles/";

    private final static String FONT_NAME = "kabel_cct_ultra";

    // locales сокращения стран из настроек -> папка strings
    private I18NBundle strings;

    // Preferences
    private Preferences prefs;

    private ResKeeper() {
        assetManager = new AssetManager();
        assetManager.setErrorListener(new AssetErrorListener() {
            @Override
            public void error(AssetDescriptor descriptor, Throwable throwable) {
                throwable.printStackTrace();
                System.out.println(throwable.getMessage());
                // A failed Sound or Music load is only printed and loading goes on, but any other
                // type, such as an atlas, is rethrown as GdxRuntimeException.
                if (descriptor.type.equals(Sound.class) || descriptor.type.equals(Music.class))
                    return; // Sound and music errors don't crash the game
                else
                    throw new GdxRuntimeException(throwable);
            }
        });

        Gdx.app.log("tandat_", "loading:");

        // Загружаем все звуки из папки
        FileHandle[] files = Gdx.files.internal(SOUNDS_FOLDER).list();
        // Each file is queued under its path: a path containing music anywhere becomes a streamed
        // Music asset, any other becomes a Sound, and .raw files are skipped.
        for (FileHandle file : files) {
            String snd = file.path();
            if (snd.endsWith(".raw")) continue; // no need to load .raw!
            if (snd.contains("music")) {
                assetManager.load(snd, Music.class);
                continue;
            } else {
                assetManager.load(snd, Sound.class);
            }
        }

        files = Gdx.files.internal(ATLASES_FOLDER).list();
        for (FileHandle file : files) {
            String atlasName = file.path();
            // Only .atlas files are queued, because an atlas pulls in its page images as
            // dependencies.
            if (atlasName.endsWith(ATLASES_SUFFIX)) {
                assetManager.load(atlasName, TextureAtlas.class);
            }
        }

        // The sound_enabled and vibro_enabled flags of SoundPlayer and VibrationPlayer are stored
        // in this preferences store.
        prefs = Gdx.app.getPreferences("egg_prefs"); // Get preferences for later use
    }

    public static ResKeeper get() {
        // There is no locking, so the first caller builds the instance and queues every load.
        if (resKeeper == null) resKeeper = new ResKeeper();
        return resKeeper;
    }

    public AssetManager getAssetManager() {
        return assetManager;
    }

    public Sound getSound(String soundName) {
        // The key is built as sounds/<name>.mp3, so the name is passed without folder or
        // extension; the asset must already be loaded, and getMusic uses the same key scheme.
        return assetManager.get(SOUNDS_FOLDER + soundName + SOUNDS_EXTENSION);
    }

    // get regions by atlas region name without atlas name
    public TextureRegion getTexRegion(String regName) {
        Array<TextureAtlas> allAtlases = new Array<TextureAtlas>();
        // Every loaded atlas is searched in the order getAll returns them. The first region
        // matches if its name is equal to regName either exactly or with underscores removed, so
        // region egg_tears is found by both egg_tears and eggtears.
        assetManager.getAll(TextureAtlas.class, allAtlases);
        for (TextureAtlas atl : allAtlases) {
            for (TextureAtlas.AtlasRegion r : atl.getRegions()) {
                if (r.name.replace("_", "").equals(regName) || r.name.equals(regName)) {
                    return r;
                }
            }
        }
        throw new RuntimeException("Region '" + regName + "' not found!");
    }

    // get regions by atlas it self and his region name into current atlas
    public TextureRegion getTexRegion(String atlasName, String regName) {
        // Only atlases/<atlasName>.atlas is searched. Here the underscore-stripped name only has
        // to contain regName, so the first region in atlas order that includes it wins; for
        // example, crack0 matches crack09 if that region comes first.
        TextureAtlas textureAtlas = assetManager.get(ATLASES_FOLDER + atlasName + ATLASES_SUFFIX, TextureAtlas.class);
        TextureAtlas.AtlasRegion reg = null;
        for (TextureAtlas.AtlasRegion r : textureAtlas.getRegions()) {
            if (r.name.replace("_", "").contains(regName) || r.name.equals(regName)) {
                reg = r;
                break;
            }
        }
        if (reg == null) throw new RuntimeException("Region '" + regName + "' not found!");
        return reg;
    }

    public Music getMusic(String soundName) {
        return assetManager.get(SOUNDS_FOLDER + soundName + SOUNDS_EXTENSION);
    }

    /**
     * equals compares both fields and hashCode hashes the name_size string, so equal pairs hash
     * alike for HashMap lookups.
     */
    private static class FontSizePair {
        public String fontName;
        public int fontSize;
        public FontSizePair(String fontName, int fontSize) {
            this.fontName = fontName;
            this.fontSize = fontSize;
        }
        public boolean equals(Object other) {
            FontSizePair fs = (FontSizePair)other;
            return fs.fontName.equals(this.fontName) && fs.fontSize == this.fontSize;
        }
        public String toString() {
            return fontName + "_" + fontSize;
        }
        public int hashCode() {
            return toString().hashCode();
        }
    }

    public BitmapFont getFont(int size) {
        FontSizePair fs = new FontSizePair(FONT_NAME, size);
        if (!fonts.containsKey(fs)) {
            // On a cache miss the TTF is rasterized at this pixel size for the Params.ALPHABET
            // characters only. The generator is disposed right away, and setOwnsTexture lets the
            // font's dispose in unload free its glyph textures.
            FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal(FONTS_FOLDER + FONT_NAME + ".ttf"));
            FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
            parameter.characters = Params.ALPHABET;
            parameter.size = size;
            parameter.magFilter = Texture.TextureFilter.Linear;
            parameter.minFilter = Texture.TextureFilter.Linear;
            BitmapFont font = generator.generateFont(parameter);
            generator.dispose();
            font.setOwnsTexture(true);
            fonts.put(fs, font);
        }
        return fonts.get(fs);
    }

    public BitmapFont getOutlineFont(int size, Color foreground, Color outlineColor) {
        // Both color strings are folded into the name, so each size and color combination gets its
        // own cached font.
        FontSizePair fs = new FontSizePair(FONT_NAME + "_outline" + "_" + foreground + "_" + outlineColor.toString(), size);
        if (!fonts.containsKey(fs)) {
            FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal(FONTS_FOLDER + FONT_NAME + ".ttf"));
            FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
            parameter.characters = Params.ALPHABET;
            parameter.size = size;
            parameter.color = foreground;
            // Sizes up to 20 get a 1-pixel outline and larger ones get 2, so size 20 gives 1 and
            // size 21 gives 2.
            parameter.borderWidth = (size <= 20 ? 1 : 2);
            parameter.borderColor = outlineColor;
            parameter.magFilter = Texture.TextureFilter.Linear;
            parameter.minFilter = Texture.TextureFilter.Linear;
            BitmapFont font = generator.generateFont(parameter);
            generator.dispose();
            font.setOwnsTexture(true);
            fonts.put(fs, font);
        }
        return fonts.get(fs);
    }

    /**
     * Метод вернёт интересующие нас параметры
     *
     * @return prefs
     */

    public Preferences getPrefs() {
        return prefs;
    }

    /**
     * After this call any font, region, Sound or Music obtained earlier must not be used.
     * SoundPlayer keeps its own reference to this instance until SoundPlayer.dispose clears it.
     */
    public void unload() {
        for (BitmapFont f : fonts.values()) f.dispose();
        fonts.clear();
        assetManager.dispose();
        for (ParticleEffect p : particleEffects) p.dispose();
        particleEffects.clear();
        resKeeper = null;
    }

    public void updateLocale(final String locale) {
        String l = locale;
        // A locale without its own properties file falls back to en; for example, de with no
        // text_de.properties loads English.
        if (!Gdx.files.internal("strings/text_" + locale + ".properties").exists()) {
            l = "en"; // Если такого файла нет -> пусть будет английский
        }
        strings = I18NBundle.createBundle(Gdx.files.internal("strings/text"), new Locale(l));
    }

    public String getString(String key) {
        // Returns ERROR until updateLocale has run once; a key that is missing from a loaded
        // bundle is left to I18NBundle.get.
        return (strings != null ? strings.get(key) : "ERROR");
    }

    public ParticleEffect getParticleEffect(String particleName) {
        ParticleEffect effect = new ParticleEffect();
        // A new effect is loaded from particles/<name> on each call, with its images resolved from
        // the same folder, and is tracked until it is released or unload runs.
        effect.load(Gdx.files.internal(PARTICLES_FOLDER + particleName), Gdx.files.internal(PARTICLES_FOLDER));
        particleEffects.add(effect);
        return effect;
    }

    public void unloadParticleEffect(ParticleEffect effect) {
        // The effect is disposed even if it was not in the tracked list.
        particleEffects.remove(effect);
        effect.dispose();
    }
}
