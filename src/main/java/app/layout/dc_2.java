package app.layout;

public class dc_2 {
}
