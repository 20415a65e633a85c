/*
 * Gives each egg colour the texture name for its intact egg, its broken egg and four broken
 * pieces; the varargs constructor gathers the piece names into brokenPieceNames.
 */
package by.taldario.pou_egg.model;

public enum EggColor {
    WHITE("white_normal" ,"white_broken" ,
            "white_broken_piece01", "white_broken_piece02", "white_broken_piece03","white_broken_piece04"),
    YELLOW("yellow_normal", "yellow_broken",
            "yellow_broken_piece01", "yellow_broken_piece02", "yellow_broken_piece03","yellow_broken_piece04");

    public final String backTexName;
    public final String brokenTexName;
    public final String[] brokenPieceNames;

    /**
     * Piece names keep their declaration order, so index 0 is piece01.
     */
    EggColor(String backTexName, String brokenTexName, String ...brokenPiecesNames){
        this.backTexName = backTexName;
        this.brokenTexName = brokenTexName;
        this.brokenPieceNames = brokenPiecesNames;
    }
}
