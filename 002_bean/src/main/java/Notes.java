public class Notes {
}
